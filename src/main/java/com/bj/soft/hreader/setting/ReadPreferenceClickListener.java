/*
 * Opens QReaderSelectSexAct with true, using the settings activity as its context; the settings
 * activity is not finished.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

import com.bj.soft.hreader.app.QReaderSelectSexAct;

final class ReadPreferenceClickListener implements View.OnClickListener {
    private final HReaderSettingAct activity;

    ReadPreferenceClickListener(HReaderSettingAct act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        QReaderSelectSexAct.start(activity, true);
    }
}
