/*
 * Touch listener on the gold page's web view. On every touch event it decides again whether the
 * surrounding pull-to-refresh layout may start.
 */
package com.bj.soft.hreader.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pull-to-refresh works only while the gold page is at its top and no refresh is running.
 */
final class GoldWebViewTouchListener implements View.OnTouchListener {
    private final QReaderHomeActivity activity;

    GoldWebViewTouchListener(QReaderHomeActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.goldRefreshLayout.setEnabled(activity.goldWebView.getScrollY() == 0 && activity.goldRefreshEnabled);
        // Returning false leaves the event to the web view, so scrolling still works.
        return false;
    }
}
