/*
 * Stops any load in progress in the home activity's find web view and then reloads it on click; it
 * does nothing while that view is null.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class BrowserReloadClickListener implements View.OnClickListener {
    private QReaderHomeActivity activity;

    BrowserReloadClickListener(QReaderHomeActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (activity.findWebView != null) {
            activity.findWebView.stopLoading();

            activity.findWebView.reload();
        }
    }
}
