/*
 * Binds TabWebViewLoadListener to the user tab's error layout, progress bar and refresh. On URL
 * changes it decides whether back should leave the page.
 */
package com.bj.soft.hreader.app;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

/**
 * HomeWebViewLoadListener's twin for the user page.
 */
final class UserWebViewLoadListener extends TabWebViewLoadListener {
    UserWebViewLoadListener(QReaderHomeActivity activity) {
        super(activity);
    }

    View errorLayout() {
        return activity.userNetErrorLayout;
    }

    ProgressBar progressBar() {
        return activity.userProgressBar;
    }

    void finishRefresh() {
        QReaderHomeActivity.finishUserRefresh(activity);
    }

    void urlChanged() {
        // at the start page (or one that asks for the shelf) back asks to exit
        String url = activity.userWebView.getUrl();
        // indexOf > 0 means the marker must follow at least one character, and lowercasing lets it
        // match in any case; a null or empty URL clears the flag.
        activity.userBackPending = !TextUtils.isEmpty(url)
                && (url.toLowerCase().indexOf("gobackbookshelf") > 0 || url.startsWith("http://client.bookapp.example/bs/user.html"));
    }
}
