/*
 * Turns load events from the find page's web view into UI state on the home activity. Code 0 shows
 * the network-error layout and ends the refresh, and 6 hides that layout again. Code 5 carries an
 * Integer progress value, 3 ends the refresh, and 4 recomputes findBackPending from the URL just
 * loaded. Other codes are ignored.
 */
package com.bj.soft.hreader.app;

import android.text.TextUtils;
import android.view.View;

import com.bj.soft.hreader.bookstore.QReaderWebView;
import com.bj.soft.hreader.bookstore.QReaderWebViewLoad;
import com.bj.soft.hreader.download.DownloadHelper;

final class HomeWebViewLoadListener implements QReaderWebViewLoad {
    private QReaderHomeActivity activity;

    HomeWebViewLoadListener(QReaderHomeActivity a) {
        activity = a;
    }

    @Override
    public void loadResult(QReaderWebView webView, int result, Object var) {
        switch (result) {
            case 0:
                // 显示网络错误布局
                activity.findNetErrorLayout.setVisibility(View.VISIBLE);

                QReaderHomeActivity.finishFindRefresh(activity);
                break;
            case 5:
                if (var != null) {
                    int progress = (Integer) var;

                    // At 100 the bar is hidden and the refresh ends; any other value, say 40,
                    // makes the bar visible if hidden and sets it to 40.
                    if (progress == 100) {
                        activity.findProgressBar.setVisibility(View.GONE);

                        QReaderHomeActivity.finishFindRefresh(activity);
                    } else {

                        if (activity.findProgressBar.getVisibility() != View.VISIBLE)
                            activity.findProgressBar.setVisibility(View.VISIBLE);

                        activity.findProgressBar.setProgress(progress);
                    }
                }
                break;
            case 4:
                // 更新是否可以执行回退的状态
                activity.findBackPending = false;

                String loadedUrl = activity.findWebView.getUrl();

                DownloadHelper.logDebug("debugTest", "webViewLoadResult url:" + loadedUrl);

                if (!TextUtils.isEmpty(loadedUrl)) {
                    // The check is case-insensitive, and the marker must start past index 0, so a
                    // URL beginning with it does not count.
                    if (loadedUrl.toLowerCase().indexOf("gobackbookshelf") > 0) {
                        activity.findBackPending = true;
                    } else if (loadedUrl.startsWith("http://client.bookapp.example/bs/index.html")) {
                        activity.findBackPending = true;
                    }
                }
                break;
            case 3:
                QReaderHomeActivity.finishFindRefresh(activity);
                break;
            case 6:
                activity.findNetErrorLayout.setVisibility(View.GONE);
                break;
        }
    }
}
