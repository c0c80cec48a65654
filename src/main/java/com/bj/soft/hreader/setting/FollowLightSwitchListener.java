/*
 * Toggles whether screen brightness follows the system setting, storing the flag under
 * pre_key_follow_setting_light and updating the switch image. Turning it off reapplies the level
 * from getScreenLight to the activity; turning it on passes -1 to setScreenLight in place of a
 * level.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;

final class FollowLightSwitchListener implements View.OnClickListener {

    private HReaderSettingAct activity;

    FollowLightSwitchListener(HReaderSettingAct act) {
        activity = act;
    }


    @Override
    public final void onClick(View v) {

        if (DownloadHelper.isFollowSystemLight()) {
            int offResId = AppHelper.getResId(activity.getApplicationContext(), "drawable", "hreader_switch_off");
            activity.followLightSwitch.setImageResource(offResId);
            DownloadHelper.putBoolean("pre_key_follow_setting_light", false);
            // When following is switched off, the level returned by getScreenLight is applied
            // again so the screen leaves system brightness straight away.
            int progress = DownloadHelper.getScreenLight(activity.getApplicationContext());
            DownloadHelper.setScreenLight(activity, progress);
        } else {
            int onResId = AppHelper.getResId(activity.getApplicationContext(), "drawable", "hreader_switch_on");
            activity.followLightSwitch.setImageResource(onResId);
            DownloadHelper.putBoolean("pre_key_follow_setting_light", true);
            // -1 is passed here instead of a stored level; no seek bar value is used in this
            // branch.
            DownloadHelper.setScreenLight(activity, -1);

        }

    }

}
