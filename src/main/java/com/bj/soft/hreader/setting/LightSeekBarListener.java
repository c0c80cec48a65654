/*
 * Applies screen brightness live as the seek bar moves and saves each value under
 * pre_key_screen_light. A touch on the bar first turns off follow-system brightness, clearing both
 * the switch image on the settings activity and the stored flag.
 */
package com.bj.soft.hreader.setting;

import android.widget.SeekBar;

import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;

final class LightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private HReaderSettingAct activity;

    LightSeekBarListener(HReaderSettingAct act) {
        activity = act;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        DownloadHelper.log("devTest", "onProgressChanged:" + progress);
        seekBar.setProgress(progress);
        // fromUser is not checked, so programmatic changes such as the setProgress call in
        // onCreate also apply and save brightness.
        DownloadHelper.setScreenLight(activity, progress);
        DownloadHelper.setPrefInt("pre_key_screen_light", progress);

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        DownloadHelper.log("devTest", "onStartTrackingTouch");
        // Dragging means a manual level, so follow-system is cleared when the touch starts, before
        // the drag's progress callbacks arrive.
        int offResId = AppHelper.getResId(this.activity.getApplicationContext(), "drawable", "hreader_switch_off");
        this.activity.followLightSwitch.setImageResource(offResId);
        DownloadHelper.putBoolean("pre_key_follow_setting_light", false);


    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

}
