/*
 * Handles the swipe gesture on the user page's refresh layout. It calls the home activity's
 * disableUserRefresh with false, shows the refresh spinner, and then asks the activity to refresh
 * the user page.
 */
package com.bj.soft.hreader.app;

import android.support.v4.widget.SwipeRefreshLayout;

final class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private QReaderHomeActivity activity;

    HomeRefreshListener(QReaderHomeActivity a) {
        activity = a;
    }

    @Override
    public void onRefresh() {
        QReaderHomeActivity.disableUserRefresh(activity, false);
        activity.userRefreshLayout.setRefreshing(true);

        QReaderHomeActivity.refreshUserPage(activity);
    }
}
