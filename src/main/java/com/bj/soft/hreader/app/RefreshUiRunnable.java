/*
 * Replaces the home activity's cached userInfo with the first stored user record when run.
 */
package com.bj.soft.hreader.app;

import com.nostra13.universalimageloader.utils.UserInfoDao;

/**
 * Reads the signed-in user again, on the UI thread.
 */
final class RefreshUiRunnable implements Runnable {
    private final QReaderHomeActivity activity;

    RefreshUiRunnable(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Overwrites the field unconditionally, so whatever queryFirstUserInfo returns, null
        // included, becomes the activity's user.
        activity.userInfo = UserInfoDao.queryFirstUserInfo();
    }
}
