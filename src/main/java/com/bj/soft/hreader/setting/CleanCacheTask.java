/*
 * Deletes the contents of the book, format and head cache directories in that order, on the thread
 * started by HReaderSettingAct.cleanCache. It then posts CleanCacheDoneTask to the UI thread,
 * carrying the supplied callback.
 */
package com.bj.soft.hreader.setting;

import com.bj.soft.hreader.download.DownloadHelper;

import java.io.File;

/**
 * 说明：清理所有缓存任务,清楚缓存内容
 */
final class CleanCacheTask implements Runnable {

    /**
     * Handed unchanged to CleanCacheDoneTask; this class never invokes it itself.
     */
    private final CleanCacheCallback callback;
    private HReaderSettingAct activity;


    CleanCacheTask(HReaderSettingAct act, CleanCacheCallback callback) {
        activity = act;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            String path = DownloadHelper.getBookCachePath();
            File bookDir = new File(path);
            // A path that is missing or is a plain file is skipped, so the later directories are
            // still tried.
            if (bookDir.exists() && bookDir.isDirectory()) {
                DownloadHelper.deleteFiles(bookDir, null);
            }

            String formatPath = DownloadHelper.getFormatCachePath();
            File formatDir = new File(formatPath);
            if (formatDir.exists() && formatDir.isDirectory()) {
                DownloadHelper.deleteFiles(formatDir, null);

            }

            String headPath = DownloadHelper.getHeadCachePath();
            File headDir = new File(headPath);

            if (headDir.exists() && headDir.isDirectory()) {
                DownloadHelper.deleteFiles(headDir, null);
            }


        } catch (Exception e) {
            // An exception in any step stops the remaining deletions but is only printed, so the
            // completion post below still happens.
            e.printStackTrace();
        }

        // runOnUiThread lets the completion step touch views; it is reached after success and
        // after a caught failure alike.
        activity.runOnUiThread(new CleanCacheDoneTask(this, callback));
    }

}
