/*
 * Callback for the chapter-list request made while a book is being opened. It carries the book,
 * chapter id and offset until the list arrives.
 */
package com.bj.soft.hreader.app;

import android.widget.Toast;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.download.DownloadHelper;

/**
 * The chapter list of the book being opened came: opens the chapter under the shown progress.
 */
final class ChapterListLoadCallback implements DownloadHelper.OnChapterListResult {
    private final QReaderHomeActivity activity;
    private final QReaderBookInfo bookInfo;
    private final int chapId;
    private final int lastOffset;

    ChapterListLoadCallback(QReaderHomeActivity activity, QReaderBookInfo bookInfo, int chapId, int lastOffset) {
        this.activity = activity;
        this.bookInfo = bookInfo;
        this.chapId = chapId;
        this.lastOffset = lastOffset;
    }

    @Override
    public void onChapterListLoaded(QReaderChapListInfo chapterList) {
        // Calls the variant that shows no progress of its own, so the dialog already up is kept;
        // chapId and lastOffset pass through unchanged.
        QReaderHomeActivity.openChapterWithoutProgress(activity, bookInfo, chapterList, chapId, lastOffset, false);
    }

    @Override
    public void onChapterListFailed(String msg) {
        // On failure the progress is closed first and the server's message is toasted; nothing is
        // opened.
        activity.hideProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
