/*
 * Buy button of the home screen's VIP dialog: it closes the dialog, then switches the pager to the
 * item at index 2.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class VipDialogBuyListener implements View.OnClickListener {
    private final QReaderHomeActivity activity;

    VipDialogBuyListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.vipDialog.dismiss();
        activity.viewPager.setCurrentItem(2);
    }
}
