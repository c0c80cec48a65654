/*
 * Toggles night mode, stored with putCommonBoolean under hreader_common_night_mode. It then
 * switches the display at once with showDayWindow or showNightWindow, which this activity
 * inherits. The switch image is updated in the same branch as the stored value.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;

final class NightModeSwitchListener implements View.OnClickListener {
    private HReaderSettingAct activity;

    NightModeSwitchListener(HReaderSettingAct act) {
        activity = act;
    }


    @Override
    public final void onClick(View v) {

        if (DownloadHelper.isNightMode()) {
            int offResId = AppHelper.getResId(activity.getApplicationContext(), "drawable", "hreader_switch_off");
            activity.nightModeSwitch.setImageResource(offResId);

            // Unlike the other switches on this screen, this flag is written with putCommonBoolean
            // rather than putBoolean.
            DownloadHelper.putCommonBoolean("hreader_common_night_mode", false);
            activity.showDayWindow();
        } else {
            int onResId = AppHelper.getResId(activity.getApplicationContext(), "drawable", "hreader_switch_on");
            activity.nightModeSwitch.setImageResource(onResId);
            DownloadHelper.putCommonBoolean("hreader_common_night_mode", true);

            activity.showNightWindow();
        }

    }

}
