/*
 * Confirm handler on the home screen: it stores TimeUtils.getToday as the int preference
 * qr_hidden_yytj_time, then has the activity refresh the welfare shelf.
 */
package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.utils.TimeUtils;

final class DeleteConfirmListener implements View.OnClickListener {
    private final QReaderHomeActivity activity;

    DeleteConfirmListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DownloadHelper.setPrefInt("qr_hidden_yytj_time", TimeUtils.getToday());
        activity.refreshWelfare();
    }
}
