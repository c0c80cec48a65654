/*
 * Checks BookShelfHolder against the running book server. Two books saved through DownloadHelper
 * are listed by queryBooks, then handed to checkBookUpdate, whose callback marks the end of its
 * server round trip. The shelf filled by the first call is the input of the second, so the order
 * of the steps matters.
 */
package com.bj.soft.hreader.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bj.soft.hreader.TestSupport;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.download.DownloadHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class BookShelfHolderTest
{
  @BeforeClass
  public static void startServer() throws Exception
  {
    TestSupport.startServer();
  }

  /**
   * Saves a book with the given last-read chapter and open time and returns it; the open time
   * decides the shelf order.
   */
  private static QReaderBookInfo book(String id, int chapIdLast, long lastOpen)
  {
    QReaderBookInfo book = new QReaderBookInfo();
    book.mBookId = id;
    book.mChapIdlast = chapIdLast;
    book.mLastOpenTime = lastOpen;
    DownloadHelper.saveBook(book);
    return book;
  }

  @Test
  public void queryBooksListsNewestOpenedFirstAndCheckMarksOnlyLongerBooksAndFetchesMarketApps() throws Exception
  {
    // the server holds 5 chapters of 10001 and 4 of 10002
    book("10001", 3, 100L);
    // Opened at 300, after the other book's 100, so it must be listed first.
    book("10002", 4, 300L);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final ArrayList<QReaderBookInfo> shelf = new ArrayList<QReaderBookInfo>();
    BookShelfHolder.queryBooks(activity, books -> shelf.addAll(books));
    TestSupport.waitFor(() -> shelf.size() == 2);
    assertEquals("10002", shelf.get(0).mBookId);

    final AtomicBoolean done = new AtomicBoolean();
    BookShelfHolder.checkBookUpdate(activity, shelf, () -> done.set(true));
    TestSupport.waitFor(done::get);
    // Book 10001 has 5 chapters on the server against chapter 3 read, so it is flagged. Book 10002
    // has 4 of 4, so it is not.
    assertEquals(1, DownloadHelper.findBookById("10001").mHasUpdate);
    assertEquals(0, DownloadHelper.findBookById("10002").mHasUpdate);
    // the welfare row's market apps come with the check
    assertEquals(3, DownloadHelper.getMarketItems(activity).size());
    assertEquals(0, DownloadHelper.getMarketItems(activity).get(2).promoteType); // the server's: app 3 is not promoted
  }
}
