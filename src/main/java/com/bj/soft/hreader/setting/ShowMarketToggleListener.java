/*
 * Flips the qr_is_show_market preference and the matching switch image. onCreate reads the same
 * state through isShowMarket to set the first image.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;

final class ShowMarketToggleListener implements View.OnClickListener {

    private HReaderSettingAct activity;

    ShowMarketToggleListener(HReaderSettingAct act) {
        activity = act;
    }


    @Override
    public final void onClick(View v) {

        boolean isAuto = DownloadHelper.isShowMarket();

        if (isAuto) {
            int offResId = AppHelper.getResId(activity.getApplicationContext(), "drawable", "hreader_switch_off");
            activity.showMarketSwitch.setImageResource(offResId);
            // In this branch isAuto is true, so the expression stores false; in the other branch
            // isAuto is false, so it stores true.
            DownloadHelper.putBoolean("qr_is_show_market", !isAuto ? true : false);
        } else {
            int onResId = AppHelper.getResId(activity.getApplicationContext(), "drawable", "hreader_switch_on");
            activity.showMarketSwitch.setImageResource(onResId);
            DownloadHelper.putBoolean("qr_is_show_market", !isAuto ? true : false);
        }

    }

}
