package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.bookstore.QReaderWebView;
import com.bj.soft.hreader.bookstore.QReaderWebViewLoad;

/**
 * HomeWebViewLoadListener's twin for the gold page.
 */
final class GoldWebViewLoadListener implements QReaderWebViewLoad {
    private final QReaderHomeActivity activity;

    GoldWebViewLoadListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadResult(QReaderWebView webView, int result, Object var) {
        switch (result) {
            case 0:
                activity.goldNetErrorLayout.setVisibility(View.VISIBLE);
                QReaderHomeActivity.finishGoldRefresh(activity);
                break;
            case 5:
                if (var == null)
                    break;
                int progress = (Integer) var;
                if (progress == 100) {
                    activity.goldProgressBar.setVisibility(View.GONE);
                    QReaderHomeActivity.finishGoldRefresh(activity);
                } else {
                    activity.goldProgressBar.setVisibility(View.VISIBLE);
                    activity.goldProgressBar.setProgress(progress);
                }
                break;
            case 3:
                QReaderHomeActivity.finishGoldRefresh(activity);
                break;
            case 6:
                activity.goldNetErrorLayout.setVisibility(View.GONE);
                break;
        }
    }
}
