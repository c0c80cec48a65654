package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.bookstore.QReaderWebView;
import com.bj.soft.hreader.bookstore.QReaderWebViewLoad;

/**
 * HomeWebViewLoadListener's twin for the free page.
 */
final class FreeWebViewLoadListener implements QReaderWebViewLoad {
    private final QReaderHomeActivity activity;

    FreeWebViewLoadListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadResult(QReaderWebView webView, int result, Object var) {
        switch (result) {
            case 0:
                activity.freeNetErrorLayout.setVisibility(View.VISIBLE);
                QReaderHomeActivity.finishFreeRefresh(activity);
                break;
            case 5:
                if (var == null)
                    break;
                int progress = (Integer) var;
                if (progress == 100) {
                    activity.freeProgressBar.setVisibility(View.GONE);
                    QReaderHomeActivity.finishFreeRefresh(activity);
                } else {
                    activity.freeProgressBar.setVisibility(View.VISIBLE);
                    activity.freeProgressBar.setProgress(progress);
                }
                break;
            case 3:
                QReaderHomeActivity.finishFreeRefresh(activity);
                break;
            case 6:
                activity.freeNetErrorLayout.setVisibility(View.GONE);
                break;
        }
    }
}
