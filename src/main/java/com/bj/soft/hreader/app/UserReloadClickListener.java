/*
 * Stops any load in progress in the home activity's user web view and then reloads the page on
 * click; it does nothing while that view is still null.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class UserReloadClickListener implements View.OnClickListener {
    private QReaderHomeActivity activity;

    UserReloadClickListener(QReaderHomeActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (activity.userWebView != null) {
            activity.userWebView.stopLoading();

            activity.userWebView.reload();
        }
    }
}
