/*
 * Runs off the UI thread: it reads the saved user, asks the server for that user's current state
 * and passes the answer to the listener.
 */
package com.bj.soft.hreader.app;

import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.utils.UserInfoDao;

/**
 * Asks the server for the signed-in user as it is now.
 */
final class CheckUserInfoRunnable implements Runnable {
    private final CheckUserInfoListener listener;

    CheckUserInfoRunnable(QReaderHomeActivity activity, CheckUserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            QReaderUserInfo user = UserInfoDao.queryFirstUserInfo();
            // With no saved user nothing is requested and the listener is never called.
            if (user != null)
                listener.onUserInfo(DownloadHelper.getUserInfo(user));
        } catch (Exception e) {
            // A failure in the read, the request or the listener is printed and dropped.
            e.printStackTrace();
        }
    }
}
