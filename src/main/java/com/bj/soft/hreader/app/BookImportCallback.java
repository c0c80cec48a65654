/*
 * Saves each book from a list that is not stored yet, stamping its add and open times, then asks
 * the home activity to refresh its welfare view.
 */
package com.bj.soft.hreader.app;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.download.DownloadHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class BookImportCallback
{
  final QReaderHomeActivity activity;

  BookImportCallback(QReaderHomeActivity paramQReaderHomeActivity)
  {
    this.activity = paramQReaderHomeActivity;
  }

  public void importBooks(ArrayList paramArrayList)
  {
    // A null or empty list returns at once, so no flag is written and no refresh happens.
    if ((paramArrayList != null) && (paramArrayList.size() > 0))
    {
      String str1 = "add";
      DownloadHelper.log("readerTest", "set findbook--:" + str1);
      // The add flag is stored under qr_find_book_key before any book is checked.
      DownloadHelper.putString("qr_find_book_key", "add");
      Iterator localIterator = paramArrayList.iterator();
      while (localIterator.hasNext())
      {
        QReaderBookInfo localQReaderBookInfo = (QReaderBookInfo)localIterator.next();
        // only books that are not stored yet are added
        if (DownloadHelper.findBookById(localQReaderBookInfo.mBookId) == null)
        {
          // Both timestamps get the same millisecond value.
          localQReaderBookInfo.mAddTime = System.currentTimeMillis();
          localQReaderBookInfo.mLastOpenTime = localQReaderBookInfo.mAddTime;
          DownloadHelper.saveBook(localQReaderBookInfo);
        }
      }
      // The refresh runs once for each non-empty list, even when every book in it was already
      // stored.
      this.activity.refreshWelfare();
    }
  }
}
