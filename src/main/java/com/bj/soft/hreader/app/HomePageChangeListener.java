/*
 * Reacts to home pager page changes by loading each tab's web page the first time that tab is
 * selected, then always hands the position to QReaderHomeActivity.switchTab. The loaded-once flags
 * are static fields on QReaderHomeActivity, so they outlive any single activity instance in the
 * process.
 */
package com.bj.soft.hreader.app;

import android.support.v4.view.ViewPager;

import com.bj.soft.hreader.download.DownloadHelper;

final class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    private QReaderHomeActivity activity;

    HomePageChangeListener(QReaderHomeActivity a) {
        activity = a;
    }
 
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int id) {
        DownloadHelper.logDebug("debugTest", "onPageSelected position:" + id);

        // Position 0 loads nothing here. Positions 1 to 3 each check and set their own flag before
        // loading, so selecting page 2 twice loads recommon.html once. Positions outside 0 to 3
        // skip the switch but still reach switchTab.
        switch (id) {
            case 0:
                // do nothing
                break;
            case 1:
                if (!QReaderHomeActivity.findPageLoaded) {
                    // The flag is set before the load call, so a load that fails is not retried on
                    // later selections; only the reload buttons or a refresh start another load.
                    QReaderHomeActivity.findPageLoaded = true;
                    // 加载发现页

                    activity.loadFindPage("http://client.bookapp.example/bs/index.html");
                }
                break;
            case 2:
                if (!QReaderHomeActivity.goldPageLoaded) {
                    QReaderHomeActivity.goldPageLoaded = true;
                    // 加载黄金页面

                    activity.loadGoldPage("http://client.bookapp.example/bs/recommon.html");
                }
                break;
            case 3:
                if (!QReaderHomeActivity.userPageLoaded) {
                    QReaderHomeActivity.userPageLoaded = true;

                    // 加载用户中心页

                    activity.loadUserPage("http://client.bookapp.example/bs/user.html");
                }
                break;
        }

        QReaderHomeActivity.switchTab(activity, id);
    }
}
