/*
 * Drives QReaderHomeActivity against the book server. It covers the shelf list and its welfare row
 * of market apps, removal by long press, the four tabs with their pages and right-hand button,
 * back through web history, and the daily limit on the VIP dialog. Each test seeds preferences and
 * books through DownloadHelper, then calls start, which saves the sex CM and builds a fresh
 * activity. view, row, confirm and bookAt all read that activity.
 */
package com.bj.soft.hreader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bj.soft.hreader.TestSupport;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.download.DownloadRegistry;
import com.bj.soft.hreader.page.HReaderPageReaderActivity;
import com.bj.soft.hreader.reader.BookFileHelper;
import com.bj.soft.hreader.utils.TimeUtils;
import com.nostra13.universalimageloader.core.AppHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QReaderHomeActivityTest
{
  @BeforeClass
  public static void server() throws Exception
  {
    TestSupport.startServer();
  }

  /**
   * Holds the activity from the last start; a second start in one test replaces it, and the
   * helpers follow.
   */
  private QReaderHomeActivity activity;

  private QReaderHomeActivity start()
  {
    DownloadHelper.saveSex("CM");
    activity = Robolectric.buildActivity(QReaderHomeActivity.class).setup().get();
    return activity;
  }

  private View view(String id)
  {
    return activity.findViewById(AppHelper.getResId(activity, "id", id));
  }

  /** The shelf's row of that index, laid out as the list shows it. */
  private View row(int index)
  {
    // A ListView creates child rows only on layout. After pending main-thread work runs, it is
    // measured and laid out at 480 by 800 pixels. The index counts visible children, which equals
    // the list position only while the list is at its top.
    ListView list = (ListView) view("bookshelf_listview");
    shadowOf(Looper.getMainLooper()).idle();
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    return list.getChildAt(index);
  }

  private void confirm()
  {
    // Pending work runs first so the dialog opened by the preceding click exists. It must be the
    // latest dialog, since its confirm button is the one pressed.
    shadowOf(Looper.getMainLooper()).idle();
    ShadowDialog.getLatestDialog().findViewById(AppHelper.getResId(activity, "id", "hreader_btn_confirm")).performClick();
  }

  private void addBook(String bookId)
  {
    // Sets qr_find_book_key to add, then saves a book with only an id and a name.
    DownloadHelper.putString("qr_find_book_key", "add");
    QReaderBookInfo book = new QReaderBookInfo();
    book.mBookId = bookId;
    book.mBookName = "书" + bookId;
    DownloadHelper.saveBook(book);
  }

  private String bookAt(int index)
  {
    // Returns the book id at that position of the activity's list, which counts the welfare row
    // when it shows.
    return ((QReaderBookInfo) activity.bookList.get(index)).mBookId;
  }

  @Test
  public void shelfListsTheImportedBooksNewestOpenedFirstAndATapOpensTheReader() throws Exception
  {
    DownloadHelper.putBoolean("qr_is_show_market", false); // the welfare row has its own test
    start();
    // With no addBook, the shelf still reaches two entries, the books the activity imports itself
    // once its background work ends.
    TestSupport.waitFor(() -> activity.bookList.size() == 2);
    // a later start's update check finds nothing new in the imported books
    assertTrue(DownloadHelper.checkBookUpdate(activity.bookList).isEmpty());
    String older = bookAt(1);
    // The short pause keeps the new open time from equalling one recorded moments earlier, so the
    // reopened book sorts strictly ahead.
    Thread.sleep(5);
    DownloadHelper.recordBookOpened(older);
    // refreshWelfare reloads the list, after which the reopened book is first.
    activity.refreshWelfare();
    TestSupport.waitFor(() -> older.equals(bookAt(0)));

    // Tapping the row downloads the book before the reader starts. The checks that follow expect
    // chapter 1 on disk, a valid chapter list and an empty download registry.
    row(0).performClick();
    TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    assertEquals(HReaderPageReaderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(new File(BookFileHelper.getChapterFilePath(older, "1")).exists());
    assertTrue(BookFileHelper.isChapterListValid(BookFileHelper.loadChapterList(older)));
    assertTrue(DownloadRegistry.downloadSet.isEmpty());
  }

  @Test
  public void longPressAndConfirmRemovesABook() throws Exception
  {
    DownloadHelper.putBoolean("qr_is_show_market", false);
    addBook("10002");
    start();
    TestSupport.waitFor(() -> activity.bookList.size() == 1);
    // A long press asks in a dialog. Confirming deletes the book from storage, and the empty shelf
    // then shows the no-book view.
    row(0).performLongClick();
    confirm();
    TestSupport.waitFor(() -> activity.bookList.isEmpty());
    assertNull(DownloadHelper.findBookById("10002"));
    assertEquals(View.VISIBLE, view("hreader_ll_nobook").getVisibility());
  }

  @Test
  public void welfareRowShowsAMarketAppAndLongPressHidesItForToday() throws Exception
  {
    addBook("10002");
    // Market items are fetched before start, and qr_is_show_market keeps its default here, so the
    // welfare row shows.
    DownloadHelper.downloadMarketItems();
    start();
    TestSupport.waitFor(() -> activity.bookList.size() == 2);
    // The welfare row is first, with mBookType3 set to 1 and the shortcut name of the second
    // market item.
    QReaderBookInfo welfare = (QReaderBookInfo) activity.bookList.get(0);
    assertEquals("1", welfare.mBookType3);
    assertEquals(DownloadHelper.getMarketItems(activity).get(1).appShortCutName, welfare.mBookName);
    assertEquals(View.VISIBLE, view("hreader_more_welfare").getVisibility());
    view("hreader_more_welfare").performClick();
    assertEquals("com.bj.soft.hreader.market.QRMarketListAct", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    // A long press and confirm on the welfare row hide it and store TimeUtils.getToday under
    // qr_hidden_yytj_time.
    row(0).performLongClick();
    confirm();
    TestSupport.waitFor(() -> activity.bookList.size() == 1);
    assertEquals(TimeUtils.getToday(), DownloadHelper.getPrefInt("qr_hidden_yytj_time", 0));
  }

  @Test
  public void eachTabHighlightsItsTextLoadsItsPageOnceAndPicksTheRightIcon()
  {
    addBook("10002");
    start();
    // Each entry holds a tab's layout id, its label id and the page it loads first. The shelf tab
    // has no page, so its entry is null.
    String[][] tabs = { { "hreader_ll_bookshelf", "hreader_tv_bookshelf", null },
        { "hreader_ll_find", "tv_find", "http://client.bookapp.example/bs/index.html" },
        { "hreader_ll_gold", "hreader_tv_gold", "http://client.bookapp.example/bs/recommon.html" },
        { "hreader_ll_user", "hreader_tv_user", "http://client.bookapp.example/bs/user.html" } };
    // The web views follow the same order as the tabs.
    android.webkit.WebView[] pages = { null, activity.findWebView, activity.goldWebView, activity.userWebView };
    for (int i = 0; i < 4; i++)
    {
      view(tabs[i][0]).performClick();
      for (int j = 0; j < 4; j++)
        assertEquals(i == j ? 0xFFFC6840 : 0xFF8A8A94, ((TextView) view(tabs[j][1])).getCurrentTextColor());
      if (pages[i] != null)
      {
        assertEquals(tabs[i][2], shadowOf(pages[i]).getLastLoadedUrl());
        // After another page loads, clicking the tab again must keep it, so the start page is
        // loaded once and not on every click.
        pages[i].loadUrl("http://client.bookapp.example/bs/book.html");
        view(tabs[i][0]).performClick();
        assertEquals("http://client.bookapp.example/bs/book.html", shadowOf(pages[i]).getLastLoadedUrl());
      }
      // The right-hand button opens search on the first three tabs and settings on the user tab.
      view("hreader_tv_right").performClick();
      assertEquals(i < 3 ? "com.bj.soft.hreader.bookstore.QRSearchWebActivity" : "com.bj.soft.hreader.setting.HReaderSettingAct",
          shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
  }

  @Test
  public void backGoesBackInWebHistoryThenAsksToExit()
  {
    addBook("10002");
    start();
    view("hreader_ll_find").performClick();
    // the user follows a link
    shadowOf(activity.findWebView).pushEntryToHistory("http://client.bookapp.example/bs/index.html");
    shadowOf(activity.findWebView).pushEntryToHistory("http://client.bookapp.example/bs/book.html");
    activity.onBackPressed();
    assertEquals("http://client.bookapp.example/bs/index.html", activity.findWebView.getUrl());
    // With no history left, back shows the exit dialog instead of finishing; only its confirm
    // finishes.
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    confirm();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aNonVipUserGetsTheVipDialogOnceADayAtMostThreeTimes() throws Exception
  {
    addBook("10002");
    // A user registered with the server and saved locally counts as non-VIP, so start shows the
    // dialog and raises the count to 1.
    QReaderUserInfo user = DownloadHelper.registerUser("CM");
    com.nostra13.universalimageloader.utils.UserInfoDao.saveUserInfo(user);
    start();
    TestSupport.waitFor(() -> activity.vipDialog != null && activity.vipDialog.isShowing());
    assertEquals(1, DownloadHelper.getVipDialogCount());
    // The buy button closes the dialog and moves the pager to page 2.
    activity.vipDialog.findViewById(AppHelper.getResId(activity, "id", "btn_confirm_buy")).performClick();
    assertFalse(activity.vipDialog.isShowing());
    assertEquals(2, activity.viewPager.getCurrentItem());

    // the same day: no second dialog
    start();
    // A fixed wait followed by an idle gives the dialog check time to run, so a null dialog is not
    // just a late one.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(activity.vipDialog);

    // another day, but shown 3 times already
    DownloadHelper.setPrefInt("qr_open_vip_dialog_date", 0);
    DownloadHelper.setPrefInt("qr_open_vip_dialog_number", 3);
    start();
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(activity.vipDialog);
  }
}
