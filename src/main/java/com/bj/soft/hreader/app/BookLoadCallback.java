/*
 * Callback for a chapter download started while a book was being opened. It keeps the book,
 * chapter list, chapter and offset so the open can run again once the download ends.
 */
package com.bj.soft.hreader.app;

import android.widget.Toast;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.download.DownloadHelper;

/**
 * The chapter download of the book being opened ended: its file is there now, so opening it
 * again starts the reader.
 */
final class BookLoadCallback implements DownloadHelper.OnCheckUserAssertResult {
    private final QReaderHomeActivity activity;
    private final QReaderBookInfo bookInfo;
    private final QReaderChapListInfo chapterList;
    private final int chapId;
    private final int lastOffset;

    BookLoadCallback(QReaderHomeActivity activity, QReaderBookInfo bookInfo, QReaderChapListInfo chapterList,
            int chapId, int lastOffset) {
        this.activity = activity;
        this.bookInfo = bookInfo;
        this.chapterList = chapterList;
        this.chapId = chapId;
        this.lastOffset = lastOffset;
    }

    @Override
    public void onDownloadSuccessed() {
        // Passes the same book, list, chapter id and offset back to openChapter, with false as the
        // last flag, so the open resumes where the first attempt stopped.
        activity.openChapter(bookInfo, chapterList, chapId, lastOffset, false);
    }

    @Override
    public void onNotDownload(int errorCode, String msg) {
        // The progress shown for the open is closed before the server's message is toasted, so a
        // failure leaves no spinner behind.
        activity.hideProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
