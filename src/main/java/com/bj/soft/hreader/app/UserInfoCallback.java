/*
 * Callback from RegisterUserInfoRunnable into the splash.
 */
package com.bj.soft.hreader.app;

import com.bj.soft.hreader.bean.QReaderUserInfo;

/**
 * The end of the splash's registration: jumps on at once.
 */
final class UserInfoCallback {
    private final QReaderSplashActivity activity;

    UserInfoCallback(QReaderSplashActivity activity) {
        this.activity = activity;
    }

    void onUserInfo(QReaderUserInfo user) {
        // Jumps with zero delay whether registration gave a user or null, so a failed registration
        // does not hold the splash open.
        QReaderSplashActivity.startJumpNow(activity, 0L);
    }
}
