/*
 * On click, refreshes the user page through the home activity and switches the pager to page 3,
 * the user page in HomePageChangeListener. It then reports the tab click under the key wode_at.
 */
package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;

final class UserTabClickListener implements View.OnClickListener {
    private QReaderHomeActivity activity;

    UserTabClickListener(QReaderHomeActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        QReaderHomeActivity.refreshUserPage(activity);

        activity.viewPager.setCurrentItem(3);

        DownloadHelper.reportTabClick(activity, "wode_at");
    }
}
