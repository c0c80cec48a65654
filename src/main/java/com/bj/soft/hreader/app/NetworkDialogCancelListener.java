/*
 * Cancel handler on the splash screen's network prompt; it finishes the splash activity.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class NetworkDialogCancelListener implements View.OnClickListener {
    private final QReaderSplashActivity activity;

    NetworkDialogCancelListener(QReaderSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
