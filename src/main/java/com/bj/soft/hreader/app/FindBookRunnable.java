/*
 * Background job: the stored sex picks the recommended books, and a BookAddRunnable carries them
 * and the callback onto the UI thread.
 */
package com.bj.soft.hreader.app;

import com.bj.soft.hreader.download.DownloadHelper;

import java.util.ArrayList;

/**
 * The first run's import: fetches the books recommended for the reading preference and hands
 * them to the import callback on the UI thread.
 */
final class FindBookRunnable implements Runnable {
    private final QReaderHomeActivity activity;
    private final BookImportCallback callback;

    FindBookRunnable(QReaderHomeActivity activity, BookImportCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            ArrayList books = DownloadHelper.findBooks(DownloadHelper.getSex());
            // Reached only after findBooks returns; on any exception nothing is posted, so the
            // callback never hears of the failure.
            activity.runOnUiThread(new BookAddRunnable(this, callback, books));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
