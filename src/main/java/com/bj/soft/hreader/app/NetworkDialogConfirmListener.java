/*
 * Confirm handler on the splash screen's network prompt; it opens the network settings through the
 * splash activity's static helper.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class NetworkDialogConfirmListener implements View.OnClickListener {
    private final QReaderSplashActivity activity;

    NetworkDialogConfirmListener(QReaderSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QReaderSplashActivity.openNetworkSettings(activity);
    }
}
