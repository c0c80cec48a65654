/*
 * Deletes every stored user record through UserInfoDao, not only the current one, and then opens
 * the login screen with an empty string argument.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

import com.bj.soft.hreader.app.QReaderLoginActivity;
import com.nostra13.universalimageloader.utils.UserInfoDao;

final class LogoutConfirmListener implements View.OnClickListener {
    private final HReaderSettingAct activity;

    LogoutConfirmListener(HReaderSettingAct act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        UserInfoDao.deleteAllUserInfo();
        QReaderLoginActivity.start(activity, "");
    }
}
