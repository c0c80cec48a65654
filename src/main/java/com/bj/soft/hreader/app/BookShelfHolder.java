/*
 * Two background jobs for the shelf. Each runs on its own named thread and ends with a callback
 * posted to the activity's UI thread. queryBooks reads and sorts all books; checkBookUpdate asks
 * the server, flags updated books in memory and in storage, then refreshes the market items.
 * Failures are printed and swallowed, so callers always get their callback.
 */
package com.bj.soft.hreader.app;

import android.app.Activity;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.utils.UserInfoDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shelf's books, read and checked for new chapters off the UI thread; answers come on it.
 */
public final class BookShelfHolder
{
  /** The shelf's books, newest opened first. */
  public static void queryBooks(final Activity activity, final BookListListener listener)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        // Created before the try so a failed read still delivers a list: empty if the read failed,
        // unsorted if only the sort failed, never null.
        final ArrayList<QReaderBookInfo> books = new ArrayList<QReaderBookInfo>();
        try
        {
          books.addAll(DownloadHelper.findAllBooks());
          // The order comes from UserInfoDao.createComparator, and the listener receives the books
          // in that order.
          Collections.sort(books, UserInfoDao.createComparator());
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            listener.onBooksLoaded(books);
          }
        });
      }
    }, "thread_query_books").start();
  }

  /**
   * Asks the server which books have more chapters than the app holds, marks those as updated,
   * refreshes the market apps the welfare row offers, then calls back.
   */
  public static void checkBookUpdate(final Activity activity, final ArrayList books, final ActionCallback callback)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          List<String> updated = DownloadHelper.checkBookUpdate(books);
          for (Object item : books)
          {
            QReaderBookInfo book = (QReaderBookInfo) item;
            // Books are matched by mBookId against the returned ids; nothing here clears the flag,
            // so books not in the answer keep theirs.
            if (updated.contains(book.mBookId))
            {
              book.mHasUpdate = 1;
              // The flag is stored through DownloadHelper as well as set on this in-memory object.
              DownloadHelper.setBookUpdate(book.mBookId, 1);
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // The market refresh has its own try, so it runs even when the update check failed.
        try
        {
          DownloadHelper.downloadMarketItems();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            // The callback may be null; then the work still runs and only the notice is skipped.
            if (callback != null)
              callback.onComplete();
          }
        });
      }
    }, "thread_check_update").start();
  }
}
