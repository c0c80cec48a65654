/*
 * Calls showKfDialog with userInfo.mUserId, or with an empty string when userInfo is null, so a
 * missing user record does not stop the dialog.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

final class ServiceClickListener implements View.OnClickListener {
    private final HReaderSettingAct activity;

    ServiceClickListener(HReaderSettingAct act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        activity.showKfDialog(activity.userInfo == null ? "" : activity.userInfo.mUserId);
    }
}
