/*
 * Registers with the server using the saved reading preference, stores the answer and always hands
 * the outcome to the splash's callback, even after a failure.
 */
package com.bj.soft.hreader.app;

import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.utils.UserInfoDao;

/**
 * Registers a new user with the server and saves it, then calls back (with null on failure).
 */
final class RegisterUserInfoRunnable implements Runnable {
    private final QReaderSplashActivity activity;
    private final UserInfoCallback callback;

    RegisterUserInfoRunnable(QReaderSplashActivity activity, UserInfoCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        QReaderUserInfo user = null;
        try {
            // If registerUser throws, user stays null and nothing is saved; if only saving throws,
            // the registered user is still passed on.
            user = DownloadHelper.registerUser(DownloadHelper.getSex());
            UserInfoDao.saveUserInfo(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getJson opens an HTTP connection, so this must run off the UI thread, where Android
        // refuses network calls.
        callback.onUserInfo(user);
    }
}
