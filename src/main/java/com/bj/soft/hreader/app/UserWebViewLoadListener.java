package com.bj.soft.hreader.app;

import android.text.TextUtils;
import android.view.View;

import com.bj.soft.hreader.bookstore.QReaderWebView;
import com.bj.soft.hreader.bookstore.QReaderWebViewLoad;

/**
 * HomeWebViewLoadListener's twin for the user page.
 */
final class UserWebViewLoadListener implements QReaderWebViewLoad {
    private final QReaderHomeActivity activity;

    UserWebViewLoadListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadResult(QReaderWebView webView, int result, Object var) {
        switch (result) {
            case 0:
                activity.userNetErrorLayout.setVisibility(View.VISIBLE);
                QReaderHomeActivity.finishUserRefresh(activity);
                break;
            case 5:
                if (var == null)
                    break;
                int progress = (Integer) var;
                if (progress == 100) {
                    activity.userProgressBar.setVisibility(View.GONE);
                    QReaderHomeActivity.finishUserRefresh(activity);
                } else {
                    activity.userProgressBar.setVisibility(View.VISIBLE);
                    activity.userProgressBar.setProgress(progress);
                }
                break;
            case 4:
                // at the start page (or one that asks for the shelf) back asks to exit
                String url = activity.userWebView.getUrl();
                activity.userBackPending = !TextUtils.isEmpty(url)
                        && (url.toLowerCase().indexOf("gobackbookshelf") > 0 || url.startsWith("http://client.bookapp.example/bs/user.html"));
                break;
            case 3:
                QReaderHomeActivity.finishUserRefresh(activity);
                break;
            case 6:
                activity.userNetErrorLayout.setVisibility(View.GONE);
                break;
        }
    }
}
