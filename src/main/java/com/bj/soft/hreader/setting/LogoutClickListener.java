/*
 * Asks for confirmation in a cancelable tip dialog; only the confirm button logs out, through a
 * new LogoutConfirmListener, and no cancel listener is given.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

final class LogoutClickListener implements View.OnClickListener {
    private final HReaderSettingAct activity;

    LogoutClickListener(HReaderSettingAct act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        HReaderSettingAct.showTipDialog(activity, "确定要退出登录吗？", true, new LogoutConfirmListener(activity), null);
    }
}
