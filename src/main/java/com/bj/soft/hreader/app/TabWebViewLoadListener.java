/*
 * Turns a QReaderWebView's numbered load reports into changes to one home tab's error layout,
 * progress bar and pull-to-refresh. Subclasses supply those three through the abstract methods and
 * may react to URL changes by overriding urlChanged.
 */
package com.bj.soft.hreader.app;

import android.view.View;
import android.widget.ProgressBar;

import com.bj.soft.hreader.bookstore.QReaderWebView;
import com.bj.soft.hreader.bookstore.QReaderWebViewLoad;

/**
 * HomeWebViewLoadListener's twin for another tab's page: error layout, progress bar and the
 * end of the tab's pull-to-refresh. The views are read on each answer, since they exist only
 * after the activity's onCreate.
 */
abstract class TabWebViewLoadListener implements QReaderWebViewLoad {
    final QReaderHomeActivity activity;

    TabWebViewLoadListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    abstract View errorLayout();

    abstract ProgressBar progressBar();

    abstract void finishRefresh();

    /** The page's URL changed (code 4). */
    void urlChanged() {
    }

    /**
     * Codes not listed here are ignored. One load may call finishRefresh twice, at progress 100
     * and again at page finish, so implementations must tolerate repeats.
     */
    @Override
    public void loadResult(QReaderWebView webView, int result, Object var) {
        switch (result) {
            case 0:
                // A failure shows the error layout and also ends any running refresh, so the
                // spinner does not stay after an error.
                errorLayout().setVisibility(View.VISIBLE);
                finishRefresh();
                break;
            case 5:
                // A progress report without a value changes nothing.
                if (var == null)
                    break;
                int progress = (Integer) var;
                // Example: reports of 30 and then 100 first show the bar at 30, then hide it and
                // end the refresh.
                if (progress == 100) {
                    progressBar().setVisibility(View.GONE);
                    finishRefresh();
                } else {
                    progressBar().setVisibility(View.VISIBLE);
                    progressBar().setProgress(progress);
                }
                break;
            case 4:
                urlChanged();
                break;
            case 3:
                finishRefresh();
                break;
            case 6:
                // A new page start only hides the error layout; the progress bar waits for code 5.
                errorLayout().setVisibility(View.GONE);
                break;
        }
    }
}
