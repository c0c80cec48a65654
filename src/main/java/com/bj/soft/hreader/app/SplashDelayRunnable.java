/*
 * Leaves the splash for the next screen, chosen by whether a reading preference has been saved,
 * and closes the splash.
 */
package com.bj.soft.hreader.app;

import android.text.TextUtils;

import com.bj.soft.hreader.download.DownloadHelper;

/**
 * The splash's jump: the reading preference on a first run (no sex saved yet), else home.
 */
final class SplashDelayRunnable implements Runnable {
    private final QReaderSplashActivity activity;

    SplashDelayRunnable(QReaderSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // getSex gives null when qr_sex was never written, and isEmpty treats that like an empty
        // value.
        if (TextUtils.isEmpty(DownloadHelper.getSex())) {
            QReaderSelectSexAct.start(activity, false);
        } else {
            QReaderHomeActivity.startHome(activity);
        }
        // Finishing after starting the next screen keeps the splash out of the back stack, so back
        // from home does not return to it.
        activity.finish();
    }
}
