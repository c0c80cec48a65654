/*
 * Flips the "delete read books" setting held by DownloadHelper on each tap of its row. It also
 * sets the switch image on the settings activity to the new state.
 */
package com.bj.soft.hreader.setting;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;

/**
 * 说明：是否删除已读书籍，false不删除，true删除
 */
final  class DeleteSwitchListener implements View.OnClickListener {

    private HReaderSettingAct activity;

    DeleteSwitchListener(HReaderSettingAct act) {
        activity = act;
    }


    @Override
    public final void onClick(View v) {

        // The branch is chosen from the stored value, not from the image. Image and value stay
        // matched because both change in the same branch, and onCreate sets the first image from
        // this same getter.
        if (DownloadHelper.isDeleteReadBook()) {
            int offResId = AppHelper.getResId(activity.getApplicationContext(), "drawable", "hreader_switch_off");
            activity.deleteSwitch.setImageResource(offResId);
            DownloadHelper.setDeleteReadBook(false);
        } else {
            int onResId = AppHelper.getResId(activity.getApplicationContext(), "drawable", "hreader_switch_on");
            activity.deleteSwitch.setImageResource(onResId);
            DownloadHelper.setDeleteReadBook(true);
        }

    }

}
