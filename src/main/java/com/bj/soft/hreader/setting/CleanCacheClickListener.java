/*
 * Asks for confirmation in a cancelable tip dialog; confirming runs a new CleanCacheCallback, and
 * no cancel listener is given.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

final class CleanCacheClickListener implements View.OnClickListener {
    private final HReaderSettingAct activity;

    CleanCacheClickListener(HReaderSettingAct act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        HReaderSettingAct.showTipDialog(activity, "确定要清除缓存吗？", true, new CleanCacheCallback(activity), null);
    }
}
