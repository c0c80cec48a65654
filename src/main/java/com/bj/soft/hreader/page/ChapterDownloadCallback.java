/*
 * Callback for a chapter download started from the category screen. On success it hides the
 * progress dialog and reopens the reader at the chapter; on failure it hides the dialog and shows
 * the helper's message.
 */
package com.bj.soft.hreader.page;

import android.widget.Toast;

import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.utils.DialogUtils;

/**
 * The download of a chapter tapped on the category screen: opens it, or says why not.
 */
final class ChapterDownloadCallback implements DownloadHelper.OnCheckUserAssertResult {

    private final BookCategoryActivity activity;
    private final QReaderChapInfo chapter;

    ChapterDownloadCallback(BookCategoryActivity activity, QReaderChapInfo chapter) {
        this.activity = activity;
        this.chapter = chapter;
    }

    @Override
    public final void onDownloadSuccessed() {
        // The dialog is hidden first because reopenReader finishes the activity.
        activity.hideProgressDialog();
        activity.reopenReader(chapter);
    }

    @Override
    public final void onNotDownload(int errorCode, String msg) {
        activity.hideProgressDialog();
        // The message comes from the download helper as given. The screen stays open, so another
        // chapter can be tapped.
        DialogUtils.showToast(activity, msg, Toast.LENGTH_LONG);
    }
}
