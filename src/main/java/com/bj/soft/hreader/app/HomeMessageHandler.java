/*
 * Dispatches home-screen messages, where what picks the action, arg1 indexes the activity's book
 * list and obj carries a string. Code 0 opens the book, 1 asks to remove it and reports the event,
 * and 5 asks to delete using the obj string; any other code is ignored.
 */
package com.bj.soft.hreader.app;

import android.os.Handler;
import android.os.Message;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.download.DownloadHelper;

final class HomeMessageHandler extends Handler
{
  private QReaderHomeActivity activity;

  HomeMessageHandler(QReaderHomeActivity paramQReaderHomeActivity)
  {
    this.activity = paramQReaderHomeActivity;
  }

  public final void handleMessage(Message paramMessage)
  {
    int i = paramMessage.arg1;
    // A null obj leaves str empty, so case 5 then receives an empty string.
    String str = "";
    if (paramMessage.obj != null)
      str = paramMessage.obj.toString();
    DownloadHelper.log("readerTest", "index:" + i);
    DownloadHelper.log("readerTest", "msg_obj:" + str);
    DownloadHelper.log("readerTest", "msg.what:" + paramMessage.what);
    switch (paramMessage.what)
    {
    case 0:
      // The index is taken from arg1 as is, and a null entry is skipped.
      QReaderBookInfo localQReaderBookInfo2 = (QReaderBookInfo)this.activity.bookList.get(i);
      if (localQReaderBookInfo2 != null)
        QReaderHomeActivity.openBook(this.activity, localQReaderBookInfo2);
      return;
    case 1:
      QReaderBookInfo localQReaderBookInfo1 = (QReaderBookInfo)this.activity.bookList.get(i);
      if (localQReaderBookInfo1 != null)
      {
        QReaderHomeActivity.confirmRemoveBook(this.activity, localQReaderBookInfo1, i);
        DownloadHelper.reportBookEvent(this.activity, localQReaderBookInfo1.mBookId, "1");
      }
      return;
    case 5:
      this.activity.confirmDeleteBook(str);
      return;
    default:
      return;
    }
  }
}
