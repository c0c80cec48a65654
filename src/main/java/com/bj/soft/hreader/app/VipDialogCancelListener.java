/*
 * Cancel button of the home screen's VIP dialog; it only dismisses the dialog and leaves the
 * current page as it is.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class VipDialogCancelListener implements View.OnClickListener {
    private final QReaderHomeActivity activity;

    VipDialogCancelListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.vipDialog.dismiss();
    }
}
