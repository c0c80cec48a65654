/*
 * Finishes the settings activity on click; nothing is saved or closed first, so the click only
 * ends the screen.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private final HReaderSettingAct activity;

    BackClickListener(HReaderSettingAct act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
