/*
 * Toggles whether the volume keys turn pages, using isVolumePageTurn and setVolumePageTurn. The
 * switch image is updated in the same branch, and onCreate sets the first image from the same
 * getter.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;

final class VolumePageSwitchListener implements View.OnClickListener {

    private HReaderSettingAct activity;

    VolumePageSwitchListener(HReaderSettingAct act) {
        activity = act;
    }


    @Override
    public final void onClick(View v) {

        // The stored value, not the current image, decides which way the switch flips.
        boolean  isVolume=DownloadHelper.isVolumePageTurn();
        if (isVolume) {
            int offResId = AppHelper.getResId(activity.getApplicationContext(), "drawable", "hreader_switch_off");
            activity.volumePageSwitch.setImageResource(offResId);
            DownloadHelper.setVolumePageTurn(false);
        } else {
            int onResId = AppHelper.getResId(activity.getApplicationContext(), "drawable", "hreader_switch_on");
            activity.volumePageSwitch.setImageResource(onResId);
            DownloadHelper.setVolumePageTurn(true);
        }

    }

}
