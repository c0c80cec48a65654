/*
 * Gates the user tab's pull-to-refresh on the web page's scroll position.
 */
package com.bj.soft.hreader.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pull-to-refresh works only while the user page is at its top and no refresh is running.
 */
final class UserWebViewTouchListener implements View.OnTouchListener {
    private final QReaderHomeActivity activity;

    UserWebViewTouchListener(QReaderHomeActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This is checked again on every touch event, so scrolling the page away from the top
        // turns the refresh gesture off before it can start. Returning false leaves the event to
        // the web view for its own scrolling.
        activity.userRefreshLayout.setEnabled(activity.userWebView.getScrollY() == 0 && activity.userRefreshEnabled);
        return false;
    }
}
