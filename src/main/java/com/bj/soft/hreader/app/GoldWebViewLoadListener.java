/*
 * Supplies the gold tab's error layout, progress bar and refresh ending to the shared
 * TabWebViewLoadListener logic.
 */
package com.bj.soft.hreader.app;

import android.view.View;
import android.widget.ProgressBar;

/**
 * HomeWebViewLoadListener's twin for the gold page.
 */
final class GoldWebViewLoadListener extends TabWebViewLoadListener {
    GoldWebViewLoadListener(QReaderHomeActivity activity) {
        super(activity);
    }

    View errorLayout() {
        return activity.goldNetErrorLayout;
    }

    ProgressBar progressBar() {
        return activity.goldProgressBar;
    }

    /**
     * Ends the gold page's refresh through the activity's static helper.
     */
    void finishRefresh() {
        QReaderHomeActivity.finishGoldRefresh(activity);
    }
}
