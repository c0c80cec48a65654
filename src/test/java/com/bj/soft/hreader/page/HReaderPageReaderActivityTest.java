/*
 * Robolectric tests of HReaderPageReaderActivity, the paged reader driven by its PageLoader,
 * against the local test server. Helpers first fetch a book's chapter list and chosen chapters to
 * disk. They then build the reader from the extras the shelf passes and wait until the loader has
 * paginated the current chapter. Tests drive taps, the seek bar, menu buttons, volume keys, night
 * and settings controls, the category screen, and the pay-check callback. Results are read back
 * from the loader's chapter position and page index, the saved last-read record, toasts and files
 * on disk.
 */
package com.bj.soft.hreader.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bj.soft.hreader.TestSupport;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderBookLastRead;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.download.DownloadRegistry;
import com.bj.soft.hreader.page.page.PageLoader;
import com.bj.soft.hreader.reader.BookFileHelper;
import com.bj.soft.hreader.reader.NightModeSettings;
import com.nostra13.universalimageloader.core.AppHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HReaderPageReaderActivityTest
{
  @BeforeClass
  public static void startServer() throws Exception
  {
    TestSupport.startServer();
  }

  /** The book's chapter list and those chapters, from the server, as the shelf gets them before opening. */
  private static void download(final String bookId, final int... chapIds) throws Exception
  {
    QReaderBookInfo book = new QReaderBookInfo();
    book.mBookId = bookId;
    DownloadHelper.downloadChapterList(null, book, true, null);
    // The list request is asynchronous, so chapters can only be requested once BookFileHelper can
    // load the stored list.
    TestSupport.waitFor(() -> BookFileHelper.loadChapterList(bookId) != null);
    DownloadHelper.downloadChapters(BookFileHelper.loadChapterList(bookId), bookId, chapIds, chapIds.length);
    // Returns true only when every requested chapter has a file, so a single missing chapter keeps
    // the wait going.
    TestSupport.waitFor(() -> {
      for (int id : chapIds)
        if (!onDisk(bookId, id))
          return false;
      return true;
    });
  }

  private static boolean onDisk(String bookId, int chapId)
  {
    // isFile rather than exists, so a directory at that path does not count as a downloaded
    // chapter.
    return new File(BookFileHelper.getChapterFilePath(bookId, String.valueOf(chapId))).isFile();
  }

  /** The extras HReaderBookActivity.startReaderActivity gives. */
  private static Intent readerIntent(String bookId, int chapId)
  {
    QReaderBookInfo book = new QReaderBookInfo();
    book.mBookId = bookId;
    book.mBookName = "书" + bookId;
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), HReaderPageReaderActivity.class);
    intent.putExtra("bookinfo", book);
    intent.putExtra("bookId", bookId);
    intent.putExtra("chapterid", chapId);
    intent.putExtra("chaptername", "第" + chapId + "章");
    // An offset of 0 opens the chapter on its first page. The seek-bar test reopens the chapter
    // with the saved value instead.
    intent.putExtra("lastOffset", 0);
    return intent;
  }

  private static ActivityController<HReaderPageReaderActivity> open(String bookId, int chapId) throws Exception
  {
    final ActivityController<HReaderPageReaderActivity> controller =
        Robolectric.buildActivity(HReaderPageReaderActivity.class, readerIntent(bookId, chapId)).setup();
    // setup() can return before pagination finishes, so the controller is handed back only once
    // the current chapter has pages.
    TestSupport.waitFor(() -> controller.get().mPageLoader.getTotalPageChapter() > 0);
    return controller;
  }

  private static View view(HReaderPageReaderActivity activity, String id)
  {
    return activity.findViewById(AppHelper.getResId(activity, "id", id));
  }

  /** A tap at that share of the page's width. */
  private static void tap(HReaderPageReaderActivity activity, float share) throws Exception
  {
    View page = view(activity, "read_pv_page");
    // Tests use 0.9 for a forward turn, 0.1 for a backward turn and 0.5 for the centre that opens
    // the menu. The height is fixed at mid-page.
    float x = page.getWidth() * share;
    float y = page.getHeight() / 2F;
    // Down and up land on the same point 50 ms apart, with no move events in between.
    long now = SystemClock.uptimeMillis();
    page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    TestSupport.waitFor(() -> true);
  }

  @Test
  public void opensAtTheChapterAndTapsTurnPagesAcrossChapters() throws Exception
  {
    download("10002", 1, 2, 3);
    HReaderPageReaderActivity activity = open("10002", 2).get();
    PageLoader loader = activity.mPageLoader;
    SeekBar seekBar = (SeekBar) view(activity, "read_sb_chapter_progress");
    // Chapter id 2 opens at position 1, because the loader counts chapters from 0. Pages are also
    // counted from 0.
    assertEquals(1, loader.getChapterPos());
    assertEquals(0, loader.getCurrentPageChapter());
    assertTrue(loader.getTotalPageChapter() > 1);
    // The seek bar spans pages 0 to total-1 of the current chapter. A five-page chapter gives a
    // max of 4.
    assertEquals(loader.getTotalPageChapter() - 1, seekBar.getMax());

    tap(activity, 0.9F);
    assertEquals(1, loader.getCurrentPageChapter());
    assertEquals(1, seekBar.getProgress());
    // From page 1, the first back tap returns to page 0. The second crosses into chapter id 1
    // (position 0) and lands on that chapter's last page, not its first.
    tap(activity, 0.1F);
    tap(activity, 0.1F);
    assertEquals(0, loader.getChapterPos());
    assertEquals(loader.getTotalPageChapter() - 1, loader.getCurrentPageChapter());
    assertEquals(loader.getTotalPageChapter() - 1, seekBar.getProgress());
    // A forward tap from the previous chapter's last page returns to page 0 of chapter id 2.
    tap(activity, 0.9F);
    assertEquals(1, loader.getChapterPos());
    assertEquals(0, loader.getCurrentPageChapter());
  }

  @Test
  public void seekBarJumpsToAPageAndPauseSavesTheProgress() throws Exception
  {
    download("10002", 2);
    ActivityController<HReaderPageReaderActivity> controller = open("10002", 2);
    HReaderPageReaderActivity activity = controller.get();
    SeekBar seekBar = (SeekBar) view(activity, "read_sb_chapter_progress");
    SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
    listener.onStartTrackingTouch(seekBar);
    // Progress 2 is the third page, so the tip reads "3/total" while dragging. The loader is
    // checked only after tracking stops.
    seekBar.setProgress(2);
    assertEquals("3/" + activity.mPageLoader.getTotalPageChapter(), ((TextView) view(activity, "read_tv_page_tip")).getText().toString());
    listener.onStopTrackingTouch(seekBar);
    assertEquals(2, activity.mPageLoader.getCurrentPageChapter());

    // Pausing writes the last-read record. It holds the chapter id (2) and, in mLastOffSet, the
    // page index (2) rather than a text position.
    controller.pause();
    QReaderBookLastRead lastRead = AppHelper.queryLastRead("10002");
    assertEquals(2, lastRead.mChapId);
    assertEquals(2, lastRead.mLastOffSet);

    // reopened from the shelf with the saved chapter and page
    Intent reopen = readerIntent("10002", lastRead.mChapId).putExtra("lastOffset", lastRead.mLastOffSet);
    HReaderPageReaderActivity again = Robolectric.buildActivity(HReaderPageReaderActivity.class, reopen).setup().get();
    TestSupport.waitFor(() -> again.mPageLoader.getTotalPageChapter() > 0);
    // The reopened reader starts on the saved page, which confirms that lastOffset is read back as
    // a page index.
    assertEquals(2, again.mPageLoader.getCurrentPageChapter());
  }

  @Test
  public void tapInTheMiddleOpensTheMenuAndTheNextTapClosesIt() throws Exception
  {
    download("10003", 1);
    HReaderPageReaderActivity activity = open("10003", 1).get();
    // A centre tap shows both the top toolbar and the bottom menu.
    tap(activity, 0.5F);
    assertEquals(View.VISIBLE, view(activity, "ll_toolbar").getVisibility());
    assertEquals(View.VISIBLE, view(activity, "read_ll_bottom_menu").getVisibility());
    // While the menu is open, a right-side tap only closes it, and the page stays at 0.
    tap(activity, 0.9F);
    assertEquals(View.GONE, view(activity, "ll_toolbar").getVisibility());
    assertEquals(0, activity.mPageLoader.getCurrentPageChapter());
  }

  @Test
  public void chaptersNotOnDiskAreDownloadedAndShown() throws Exception
  {
    download("10002", 2);
    final HReaderPageReaderActivity activity = open("10002", 2).get();
    // Chapter id 3 was never downloaded, so the next-chapter button has to fetch it before the
    // loader can move to position 2.
    assertFalse(onDisk("10002", 3));
    view(activity, "read_tv_next_chapter").performClick();
    TestSupport.waitFor(() -> activity.mPageLoader.getChapterPos() == 2);
    assertTrue(onDisk("10002", 3));
    assertEquals(0, activity.mPageLoader.getCurrentPageChapter());

    // Chapter id 2 is still on disk, so going back to it needs no wait. Chapter id 1 is not on
    // disk and is fetched first.
    view(activity, "read_tv_pre_chapter").performClick();
    assertEquals(1, activity.mPageLoader.getChapterPos());
    view(activity, "read_tv_pre_chapter").performClick();
    TestSupport.waitFor(() -> activity.mPageLoader.getChapterPos() == 0);
    assertTrue(onDisk("10002", 1));
  }

  @Test
  public void noNextChapterAfterTheLastAndNoVipChapterForANonVipUser() throws Exception
  {
    download("10002", 4);
    HReaderPageReaderActivity last = open("10002", 4).get();
    // Chapter id 4 is the last one in book 10002, so next only shows a toast and the position
    // stays at 3.
    view(last, "read_tv_next_chapter").performClick();
    assertEquals("已经没有下一章了", ShadowToast.getTextOfLatestToast());
    assertEquals(3, last.mPageLoader.getChapterPos());

    download("10001", 3);
    final HReaderPageReaderActivity activity = open("10001", 3).get();
    // Moves to page 1 first, so the final assertions show that the refused jump left the reader on
    // the same page.
    tap(activity, 0.9F);
    view(activity, "read_tv_next_chapter").performClick();
    // The refusal arrives asynchronously as the server's VIP message in a toast, and the chapter
    // file must not be written.
    TestSupport.waitFor(() -> "本章为VIP章节，请开通VIP后阅读".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(onDisk("10001", 4));
    assertEquals(2, activity.mPageLoader.getChapterPos());
    assertEquals(1, activity.mPageLoader.getCurrentPageChapter());
  }

  @Test
  public void volumeDownTurnsThePageOnlyWithTheVolumeKeySetting() throws Exception
  {
    download("10003", 1);
    HReaderPageReaderActivity activity = open("10003", 1).get();
    // With the volume-key setting off, the key is not consumed and the page stays put. Once
    // DownloadHelper.setVolumePageTurn(true) is called, the same key returns true and turns one
    // page.
    assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
    assertEquals(0, activity.mPageLoader.getCurrentPageChapter());
    DownloadHelper.setVolumePageTurn(true);
    assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
    assertEquals(1, activity.mPageLoader.getCurrentPageChapter());
  }

  @Test
  public void nightButtonSwitchesThePageColoursAndItsLabel() throws Exception
  {
    download("10003", 1);
    HReaderPageReaderActivity activity = open("10003", 1).get();
    TextView night = (TextView) view(activity, "read_tv_night_mode");
    View page = view(activity, "read_pv_page");
    // The page background is a ColorDrawable, so its colour can be compared directly. The label
    // shows the mode that a click switches to.
    int day = ((ColorDrawable) page.getBackground()).getColor();
    assertEquals("夜间", night.getText().toString());
    night.performClick();
    assertEquals("日间", night.getText().toString());
    assertNotEquals(day, ((ColorDrawable) page.getBackground()).getColor());
    assertTrue(NightModeSettings.isNightMode());
    night.performClick();
    assertEquals("夜间", night.getText().toString());
    assertEquals(day, ((ColorDrawable) page.getBackground()).getColor());
  }

  @Test
  public void settingsFontSizeChangesThePageCountAndBrightnessFollowsTheSystemOrNot() throws Exception
  {
    download("10003", 1);
    HReaderPageReaderActivity activity = open("10003", 1).get();
    int pages = activity.mPageLoader.getTotalPageChapter();
    view(activity, "read_tv_setting").performClick();
    HReaderSettingDialog dialog = (HReaderSettingDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    View plus = dialog.findViewById(AppHelper.getResId(activity, "id", "setting_tv_font_plus"));
    plus.performClick();
    plus.performClick();
    assertEquals(24, NightModeSettings.getFontSize());
    // A larger font fits less text on each page, so the same chapter needs more pages.
    assertTrue(activity.mPageLoader.getTotalPageChapter() > pages);

    View followSystem = dialog.findViewById(AppHelper.getResId(activity, "id", "setting_cb_follow_system"));
    followSystem.performClick();
    assertFalse(NightModeSettings.isFollowSystemBrightness());
    // Leaving system brightness sets the window's screenBrightness to the saved level scaled from
    // 0..255 to 0..1. For example, a level of 128 gives about 0.5.
    assertEquals(NightModeSettings.getBrightness() / 255F, activity.getWindow().getAttributes().screenBrightness, 0.01F);
    followSystem.performClick();
    assertTrue(NightModeSettings.isFollowSystemBrightness());
    // A value of -1 in the window attributes means no override, so the system brightness applies
    // again.
    assertEquals(-1F, activity.getWindow().getAttributes().screenBrightness, 0.01F);
  }

  @Test
  public void categoryReopensTheReaderAtTheChosenChapter() throws Exception
  {
    download("10002", 1);
    ActivityController<HReaderPageReaderActivity> controller = open("10002", 1);
    HReaderPageReaderActivity activity = controller.get();
    view(activity, "read_tv_category").performClick();
    // The category button only queues an intent, and BookCategoryActivity is built from it by
    // hand.
    Intent categoryIntent = shadowOf(activity).getNextStartedActivity();
    final BookCategoryActivity category = Robolectric.buildActivity(BookCategoryActivity.class, categoryIntent).setup().get();
    ListView list = (ListView) category.findViewById(AppHelper.getResId(category, "id", "category_lv_chapters"));
    // Book 10002 has four chapters on the server, so there are four rows even though only chapter
    // id 1 is on disk.
    assertEquals(4, list.getAdapter().getCount());
    // Row 2 is chapter id 3. Handling the choice finishes the category screen and queues a new
    // reader intent.
    list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
    TestSupport.waitFor(() -> category.isFinishing());
    Intent reopen = shadowOf(category).getNextStartedActivity();
    assertEquals(HReaderPageReaderActivity.class.getName(), reopen.getComponent().getClassName());

    // Delivers the category's intent to the same reader through newIntent and a restart. The
    // existing activity must switch to position 2, page 0, and keep the book's title.
    controller.pause().stop();
    controller.newIntent(reopen).restart().start().resume();
    TestSupport.waitFor(() -> true);
    assertEquals(2, activity.mPageLoader.getChapterPos());
    assertEquals(0, activity.mPageLoader.getCurrentPageChapter());
    assertEquals("书10002", ((TextView) view(activity, "top_title")).getText().toString());
  }

  @Test
  public void aFailedCheckIsRetriedOnceForTheBooksIdThenShowsTheServersMessage() throws Exception
  {
    download("10002", 1);
    // the chapter list kept under the key the intent gives, the book info naming another book
    Intent intent = readerIntent("10002", 1);
    ((QReaderBookInfo) intent.getSerializableExtra("bookinfo")).mBookId = "10003";
    final HReaderPageReaderActivity activity = Robolectric.buildActivity(HReaderPageReaderActivity.class, intent).setup().get();
    TestSupport.waitFor(() -> activity.mPageLoader.getTotalPageChapter() > 0);
    // Builds the pay-check callback directly for chapter id 2 at offset 0 and drives its error
    // path. The retry must use mBookInfo's id (10003) rather than the intent's bookId, so chapter
    // 2 appears for 10003 and not for 10002.
    activity.new CheckUserAssert(activity.mBookInfo, activity.mBookChapListInfo, 2, 0, false, false)
        .onNotDownload(DownloadHelper.OnCheckUserAssertResult.ON_CHECK_ASSERT_ERROR, "x");
    TestSupport.waitFor(() -> onDisk("10003", 2));
    assertFalse(onDisk("10002", 2));

    // a chapter the server does not have: one retry, then its message, and no check left running
    activity.checkChapterPayInfo(9, 0, false, 1, false);
    TestSupport.waitFor(() -> "章节不存在".equals(ShadowToast.getTextOfLatestToast()));
    // Leaves time for any further round to show before the toast, the marker and the dialog are
    // checked.
    Thread.sleep(300);
    TestSupport.waitFor(() -> true);
    // After the final failure, the book's in-progress marker must be cleared and the progress
    // dialog closed.
    assertFalse(DownloadRegistry.downloadSet.contains("10003_downloadChap"));
    assertEquals("章节不存在", ShadowToast.getTextOfLatestToast());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void withoutBookInfoOrOfflineAFailedCheckIsRetried() throws Exception
  {
    download("10002", 1);
    Intent intent = readerIntent("10002", 1);
    // Without the bookinfo extra, the retry falls back to the intent's bookId, so chapter id 2 of
    // 10002 is written.
    intent.removeExtra("bookinfo");
    final HReaderPageReaderActivity activity = Robolectric.buildActivity(HReaderPageReaderActivity.class, intent).setup().get();
    TestSupport.waitFor(() -> activity.mPageLoader.getTotalPageChapter() > 0);
    activity.new CheckUserAssert(null, activity.mBookChapListInfo, 2, 0, false, false)
        .onNotDownload(DownloadHelper.OnCheckUserAssertResult.ON_CHECK_ASSERT_ERROR, "x");
    TestSupport.waitFor(() -> onDisk("10002", 2));

    // With no active network reported, a failed check is still retried, and chapter id 3 is
    // written anyway.
    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    activity.new CheckUserAssert(null, activity.mBookChapListInfo, 3, 0, false, false)
        .onNotDownload(DownloadHelper.OnCheckUserAssertResult.ON_CHECK_ASSERT_ERROR, "x");
    TestSupport.waitFor(() -> onDisk("10002", 3));
  }
}
