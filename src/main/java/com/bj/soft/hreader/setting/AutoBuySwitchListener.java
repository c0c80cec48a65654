/*
 * Toggles the automatic purchase preference when its row is tapped. It reads the current value
 * from DownloadHelper, stores the opposite, and swaps the switch image on the settings activity to
 * match. Each click also clears a separate first-time flag.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;

/**
 * 说明：自动购买
 */
final class AutoBuySwitchListener implements View.OnClickListener {

    /**
     * Owning settings screen; it provides the application context for resource lookup and the
     * autoBuySwitch image that this listener repaints.
     */
    private HReaderSettingAct activity;

    AutoBuySwitchListener(HReaderSettingAct act) {
        activity = act;
    }


    @Override
    public final void onClick(View v) {

        // Written on every click, before the state is read, whichever way the switch then moves.
        DownloadHelper.putBoolean("pre_key_first_auto_buy", false);

        boolean isAuto = DownloadHelper.isAutoBuy();

        // Image and stored value change together: when isAutoBuy was true, the off image is shown
        // and false is stored; otherwise the on image is shown and true is stored.
        if (isAuto) {
            int offResId = AppHelper.getResId(activity.getApplicationContext(), "drawable", "hreader_switch_off");
            activity.autoBuySwitch.setImageResource(offResId);
            DownloadHelper.putBoolean("pre_key_auto_buy", false);
        } else {
            int onResId = AppHelper.getResId(activity.getApplicationContext(), "drawable", "hreader_switch_on");
            activity.autoBuySwitch.setImageResource(onResId);
            DownloadHelper.putBoolean("pre_key_auto_buy", true);
        }

    }

}
