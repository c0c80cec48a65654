/*
 * Stops any load in progress in the home activity's free web view and then reloads the page on
 * click; it does nothing while that view is still null.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class FreeReloadClickListener implements View.OnClickListener {
    private QReaderHomeActivity activity;

    FreeReloadClickListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onClick(View v) {
        if (activity.freeWebView != null) {
            activity.freeWebView.stopLoading();

            activity.freeWebView.reload();
        }
    }
}
