/*
 * Serves two roles: the background fetch calls onUserInfo, and the object itself is the Runnable
 * posted to the UI thread for the dialog.
 */
package com.bj.soft.hreader.app;

import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.nostra13.universalimageloader.utils.UserInfoDao;

/**
 * Saves the user the server answered and, while still not VIP, shows the VIP dialog on the UI
 * thread.
 */
final class CheckUserInfoListener implements Runnable {
    private final QReaderHomeActivity activity;

    CheckUserInfoListener(QReaderHomeActivity activity, byte unused) {
        this.activity = activity;
    }

    void onUserInfo(QReaderUserInfo user) {
        UserInfoDao.saveUserInfo(user);
        // Only an mIsVIP of 0 leads to the dialog; any other value just saves the user.
        if (user.mIsVIP == 0)
            activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        // The posted run may come after the activity began finishing; the dialog is skipped then.
        if (!activity.isFinishing())
            QReaderHomeActivity.showVipDialog(activity);
    }
}
