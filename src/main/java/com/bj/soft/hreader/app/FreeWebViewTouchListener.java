/*
 * Touch listener on the free page's web view. On every touch event it decides again whether the
 * surrounding pull-to-refresh layout may start.
 */
package com.bj.soft.hreader.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pull-to-refresh works only while the free page is at its top and no refresh is running.
 */
final class FreeWebViewTouchListener implements View.OnTouchListener {
    private final QReaderHomeActivity activity;

    FreeWebViewTouchListener(QReaderHomeActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.freeRefreshLayout.setEnabled(activity.freeWebView.getScrollY() == 0 && activity.freeRefreshEnabled);
        // Returning false leaves the event to the web view, so scrolling still works.
        return false;
    }
}
