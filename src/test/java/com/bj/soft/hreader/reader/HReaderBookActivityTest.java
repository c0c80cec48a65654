/*
 * Robolectric tests of HReaderBookActivity, the byte-offset reader whose page flipper draws pages
 * onto bitmaps, against the local test server. One helper stores a book's chapter list and
 * downloads chosen chapters. Another opens the reader with the shelf's extras, including a
 * starting byte offset, and touch helpers send raw motion events to the page view. Drawing is
 * checked through Robolectric's legacy graphics, which keep a text description of canvas and
 * bitmap calls. Tests cover page turns, crossing into fetched or refused chapters, menu popups,
 * background, font and night settings, saved progress, and the VIP and directory screens.
 */
package com.bj.soft.hreader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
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
import com.bj.soft.hreader.page.BookCategoryActivity;
import com.bj.soft.hreader.bookstore.QRSearchWebActivity;
import com.nostra13.universalimageloader.core.AppHelper;
import com.nostra13.universalimageloader.utils.UserInfoDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HReaderBookActivityTest
{
  @BeforeClass
  public static void startServer() throws Exception
  {
    TestSupport.startServer();
  }

  /** Stores the book's chapter list and downloads those chapters, as the shelf does before reading. */
  private static void download(String bookId, int... chapIds) throws Exception
  {
    final List<String> answers = new ArrayList<String>();
    QReaderBookInfo book = new QReaderBookInfo();
    book.mBookId = bookId;
    DownloadHelper.downloadChapterList(null, book, true, new DownloadHelper.OnChapterListResult()
    {
      public void onChapterListLoaded(com.bj.soft.hreader.bean.QReaderChapListInfo chapterList)
      {
        answers.add("list");
      }

      public void onChapterListFailed(String msg)
      {
        answers.add(msg);
      }
    });
    for (int chapId : chapIds)
      DownloadHelper.checkUserAssert(null, bookId, chapId, 0, new DownloadHelper.OnCheckUserAssertResult()
      {
        public void onDownloadSuccessed()
        {
          answers.add("ok");
        }

        public void onNotDownload(int errorCode, String msg)
        {
          answers.add(msg);
        }
      });
    // Expects one answer for the list plus one per chapter, for example three answers for chapter
    // ids 1 and 2.
    TestSupport.waitFor(() -> answers.size() == chapIds.length + 1);
    // The pattern matches any character other than a lowercase letter, comma, space or bracket.
    // "[list, ok, ok]" passes, but any failure message fails the test and is printed.
    assertFalse(answers.toString(), answers.toString().matches(".*[^a-z, \\[\\]].*"));
  }

  private static ActivityController<HReaderBookActivity> open(String bookId, int chapId, int offset)
  {
    QReaderBookInfo book = new QReaderBookInfo();
    book.mBookId = bookId;
    book.mBookName = "书" + bookId;
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), HReaderBookActivity.class);
    intent.putExtra("bookinfo", book).putExtra("bookId", bookId).putExtra("chapterid", chapId)
        .putExtra("chaptername", "第" + chapId + "章").putExtra("lastOffset", offset);
    return Robolectric.buildActivity(HReaderBookActivity.class, intent).setup();
  }

  private static void touch(HReaderBookActivity activity, int action, float x)
  {
    // Both timestamps are 0 and y is fixed at 100, so events differ only in their action and x.
    activity.pageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
  }

  private static void tap(HReaderBookActivity activity, float x)
  {
    touch(activity, MotionEvent.ACTION_DOWN, x);
    touch(activity, MotionEvent.ACTION_UP, x);
    // Runs queued main-looper work so the page turn has taken effect before the caller reads the
    // offset.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static View menuView(View menu, String id)
  {
    return menu.findViewById(AppHelper.getResId(menu.getContext(), "id", id));
  }

  /** Opens the top and bottom menus with a tap in the middle; the bottom menu's view. */
  private static View bottomMenu(HReaderBookActivity activity)
  {
    tap(activity, activity.screenWidth / 2);
    // The menus appear as popup windows, and the latest popup's content is returned.
    return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
  }

  private static int color(String name)
  {
    return RuntimeEnvironment.getApplication().getResources().getColor(AppHelper.getResId(RuntimeEnvironment.getApplication(), "color", name));
  }

  /** The colour the bitmap was last filled with (Robolectric's legacy graphics keep a description, not pixels). */
  private static int lastColor(Bitmap bitmap)
  {
    String drawn = shadowOf(bitmap).getDescription();
    // Parses the number after the last "draw color " in the description, which is the most recent
    // fill.
    return Integer.parseInt(drawn.substring(drawn.lastIndexOf("draw color ") + "draw color ".length()));
  }

  private static File chapterFile(String bookId, int chapId)
  {
    return new File(BookFileHelper.getChapterFilePath(bookId, String.valueOf(chapId)));
  }

  @Test
  public void drawsFromTheOffsetAndTapsTurnPagesDownToTheFirstChapterTip() throws Exception
  {
    download("10002", 1);
    byte[] text = java.nio.file.Files.readAllBytes(chapterFile("10002", 1).toPath());
    int offset = 0; // the second paragraph
    // Stops just past the first newline, so offset is the byte index where the second paragraph
    // starts.
    while (text[offset++] != '\n')
      ;
    HReaderBookActivity activity = open("10002", 1, offset).get();
    // Opening the reader shows a help dialog, and clicking its image dismisses it.
    Dialog help = ShadowDialog.getLatestDialog();
    assertTrue(help.isShowing());
    help.findViewById(AppHelper.getResId(activity, "id", "iv_help_img")).performClick();
    assertFalse(help.isShowing());

    assertEquals(offset, activity.pageFlipper.getCurrentOffset());
    // Text event 0 is the chapter name. Event 1 must be a non-empty prefix of the text from the
    // offset onwards.
    String firstLine = shadowOf(activity.frontCanvas).getDrawnTextEvent(1).text; // after the chapter name
    assertTrue(firstLine, firstLine.length() > 0 && new String(text, offset, text.length - offset, "UTF-8").startsWith(firstLine));

    // A forward tap moves past the offset. A back tap returns to it, and another back tap reaches
    // 0. One more back tap in chapter 1 only shows the first-chapter toast.
    tap(activity, activity.screenWidth - 10);
    assertTrue(activity.pageFlipper.getCurrentOffset() > offset);
    tap(activity, 10);
    assertEquals(offset, activity.pageFlipper.getCurrentOffset());
    tap(activity, 10);
    assertEquals(0, activity.pageFlipper.getCurrentOffset());
    tap(activity, 10);
    assertEquals("已经是第一章了", ShadowToast.getTextOfLatestToast());
    assertEquals(1, activity.chapterId);
  }

  @Test
  public void dragsAndVolumeKeysTurnPages() throws Exception
  {
    download("10002", 1);
    HReaderBookActivity activity = open("10002", 1, 0).get();
    // A leftward drag from 280 to 100 turns forward, as a right-side tap does.
    touch(activity, MotionEvent.ACTION_DOWN, 280);
    touch(activity, MotionEvent.ACTION_MOVE, 200);
    touch(activity, MotionEvent.ACTION_MOVE, 100);
    touch(activity, MotionEvent.ACTION_UP, 100);
    int second = activity.pageFlipper.getCurrentOffset();
    assertTrue(second > 0);
    // Volume up goes back to offset 0, and volume down returns to the same second page.
    activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    assertEquals(0, activity.pageFlipper.getCurrentOffset());
    activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
    assertEquals(second, activity.pageFlipper.getCurrentOffset());
  }

  @Test
  public void theLastPageTurnsIntoTheNextChapterFetchedFromTheServer() throws Exception
  {
    download("10002", 1);
    HReaderBookActivity activity = open("10002", 1, 0).get();
    // Taps forward until the flipper reaches its last page offset. One more tap then opens chapter
    // 2, which is fetched because it is not on disk.
    int last = activity.pageFlipper.getLastPageOffset();
    while (activity.pageFlipper.getCurrentOffset() < last)
      tap(activity, activity.screenWidth - 10);
    assertFalse(chapterFile("10002", 2).exists());
    tap(activity, activity.screenWidth - 10);
    TestSupport.waitFor(() -> activity.chapterId == 2);
    assertEquals(0, activity.pageFlipper.getCurrentOffset());
    assertTrue(chapterFile("10002", 2).exists());
  }

  @Test
  public void aVipChapterIsRefusedToANonVipUserWithTheServersMessage() throws Exception
  {
    UserInfoDao.saveUserInfo(DownloadHelper.registerUser("CM"));
    download("10001", 3);
    // Opening at Integer.MAX_VALUE places the reader at the chapter's end, so one forward tap
    // requests chapter 4.
    HReaderBookActivity activity = open("10001", 3, Integer.MAX_VALUE).get();
    tap(activity, activity.screenWidth - 10);
    // The refusal has fully settled only when the book's in-progress marker is gone and the VIP
    // message is the latest toast.
    TestSupport.waitFor(() -> !DownloadRegistry.downloadSet.contains("10001_downloadChap")
        && "本章为VIP章节，请开通VIP后阅读".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(3, activity.chapterId);
    assertFalse(chapterFile("10001", 4).exists());
  }

  @Test
  public void backgroundAndFontChoicesRedrawThePageAndAreRemembered() throws Exception
  {
    download("10003", 1);
    HReaderBookActivity activity = open("10003", 1, 0).get();
    menuView(bottomMenu(activity), "tab_setting").performClick();
    View setting = activity.settingPopup.getContentView();
    menuView(setting, "iv_bg_2").performClick();
    // Choosing background 2 refills the front bitmap with that resource colour.
    assertEquals(color("hreader_reader_bg_2"), lastColor(ReaderBitmapHelper.frontBitmap));

    int lastPage = activity.pageFlipper.getLastPageOffset();
    // Clears the recorded drawing, so the next check proves the font change itself refilled the
    // page with the chosen background.
    shadowOf(ReaderBitmapHelper.frontBitmap).setDescription("");
    menuView(setting, "btnFontAdd").performClick();
    // One press of add shows 22 and changes where the last page starts. Pressing minus then
    // restores the old last-page offset exactly.
    assertEquals("22", ((TextView) menuView(setting, "hreader_tv_font_size")).getText().toString());
    assertEquals(color("hreader_reader_bg_2"), lastColor(ReaderBitmapHelper.frontBitmap));
    int bigger = activity.pageFlipper.getLastPageOffset();
    assertNotEquals(lastPage, bigger);
    menuView(setting, "btnFontJIAN").performClick();
    assertEquals(lastPage, activity.pageFlipper.getLastPageOffset());
    // Leaves the font at the bigger size, so the reopened reader can show the choice was stored.
    menuView(setting, "btnFontAdd").performClick();

    // A new reader on the same chapter must use the stored background and font, giving the same
    // colour and the same last-page offset.
    HReaderBookActivity again = open("10003", 1, 0).get();
    assertEquals(color("hreader_reader_bg_2"), lastColor(ReaderBitmapHelper.frontBitmap));
    assertEquals(bigger, again.pageFlipper.getLastPageOffset());
  }

  @Test
  public void pauseSavesTheChapterAndOffset() throws Exception
  {
    download("10002", 1);
    ActivityController<HReaderBookActivity> controller = open("10002", 1, 0);
    HReaderBookActivity activity = controller.get();
    tap(activity, activity.screenWidth - 10);
    controller.pause();
    QReaderBookLastRead lastRead = AppHelper.queryLastRead("10002");
    assertEquals(1, lastRead.mChapId);
    // The saved offset is the byte offset of the page shown, so it equals the flipper's current
    // offset.
    assertTrue(lastRead.mLastOffSet > 0);
    assertEquals(activity.pageFlipper.getCurrentOffset(), lastRead.mLastOffSet);
  }

  @Test
  public void lightTabSwitchesToNightAndBack() throws Exception
  {
    download("10002", 1);
    HReaderBookActivity activity = open("10002", 1, 0).get();
    menuView(bottomMenu(activity), "tab_light").performClick();
    assertEquals(color("hreader_reader_bg_night"), lastColor(ReaderBitmapHelper.frontBitmap));
    View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    // In night mode the light tab's label switches to 白天, and the next click returns to background
    // 0.
    assertEquals("白天", ((TextView) menuView(menu, "tvlight")).getText().toString());
    menuView(menu, "tab_light").performClick();
    assertEquals(color("hreader_reader_bg_0"), lastColor(ReaderBitmapHelper.frontBitmap));
  }

  @Test
  public void chapterButtonsAndTheProgressBarOpenChapters() throws Exception
  {
    download("10002", 1, 2);
    HReaderBookActivity activity = open("10002", 2, 0).get();
    menuView(bottomMenu(activity), "tv_pre").performClick();
    assertEquals(1, activity.chapterId);
    menuView(bottomMenu(activity), "tv_next").performClick();
    assertEquals(2, activity.chapterId);

    SeekBar bar = (SeekBar) menuView(bottomMenu(activity), "sb_progress");
    // Progress 10000 opens the last chapter, id 4 of book 10002. That chapter is not on disk, so
    // the test waits for the fetch.
    bar.setProgress(10000);
    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    TestSupport.waitFor(() -> activity.chapterId == 4);
  }

  @Test
  public void vipAndDirectoryOpenTheirScreensAndTheChosenChapterOpens() throws Exception
  {
    download("10002", 1);
    HReaderBookActivity activity = open("10002", 1, 0).get();
    activity.showTopMenu();
    View topMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    shadowOf(Looper.getMainLooper()).idle();
    // The top menu must be 48 dp high, which is 48 times the density in pixels (72 px at density
    // 1.5), within one pixel.
    assertEquals(48 * activity.getResources().getDisplayMetrics().density, topMenu.getHeight(), 1F);
    menuView(topMenu, "tv_top_vip_right").performClick();
    Intent vip = shadowOf(activity).getNextStartedActivity();
    assertEquals(QRSearchWebActivity.class.getName(), vip.getComponent().getClassName());
    // The VIP entry opens QRSearchWebActivity on the recommendation page.
    assertEquals("http://client.bookapp.example/bs/recommon.html", vip.getStringExtra("url"));

    menuView(bottomMenu(activity), "tab_directory").performClick();
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    // The directory is started for a result with request code 100. The calling activity is set so
    // the category screen's result has somewhere to go.
    assertEquals(100, started.requestCode);
    BookCategoryActivity category = Robolectric.buildActivity(BookCategoryActivity.class, started.intent).setup().get();
    shadowOf(category).setCallingActivity(activity.getComponentName());
    ListView list = (ListView) category.findViewById(AppHelper.getResId(category, "id", "category_lv_chapters"));
    list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2); // chapter 3, fetched first
    TestSupport.waitFor(() -> category.isFinishing());
    // Result code 101 carries the choice. Passing it back through receiveResult makes the reader
    // open chapter 3.
    assertEquals(101, shadowOf(category).getResultCode());
    shadowOf(activity).receiveResult(started.intent, 101, shadowOf(category).getResultIntent());
    assertEquals(3, activity.chapterId);
  }
}
