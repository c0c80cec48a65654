/*
 * Shows a progress dialog first, then starts loadShelfBooks, so the dialog is up before any shelf
 * work begins.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

final class UpdateShelfClickListener implements View.OnClickListener {
    private final HReaderSettingAct activity;

    UpdateShelfClickListener(HReaderSettingAct act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        activity.showProgressDialog("正在更新");
        activity.loadShelfBooks();
    }
}
