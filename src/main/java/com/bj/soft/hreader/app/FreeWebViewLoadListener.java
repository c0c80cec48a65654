/*
 * Supplies the free tab's error layout, progress bar and refresh ending to the shared
 * TabWebViewLoadListener logic.
 */
package com.bj.soft.hreader.app;

import android.view.View;
import android.widget.ProgressBar;

/**
 * HomeWebViewLoadListener's twin for the free page.
 */
final class FreeWebViewLoadListener extends TabWebViewLoadListener {
    FreeWebViewLoadListener(QReaderHomeActivity activity) {
        super(activity);
    }

    View errorLayout() {
        return activity.freeNetErrorLayout;
    }

    ProgressBar progressBar() {
        return activity.freeProgressBar;
    }

    /**
     * Ends the free page's refresh through the activity's static helper.
     */
    void finishRefresh() {
        QReaderHomeActivity.finishFreeRefresh(activity);
    }
}
