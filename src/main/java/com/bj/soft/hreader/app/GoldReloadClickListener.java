/*
 * Stops any load in progress in the home activity's gold web view and then reloads the page on
 * click; it does nothing while that view is still null.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class GoldReloadClickListener implements View.OnClickListener {
    private QReaderHomeActivity activity;

    GoldReloadClickListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.goldWebView != null) {
            activity.goldWebView.stopLoading();

            activity.goldWebView.reload();
        }
    }
}
