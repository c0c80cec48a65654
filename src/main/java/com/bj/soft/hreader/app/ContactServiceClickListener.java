/*
 * Opens the customer-service dialog from the home screen with the loaded user's id, or an empty id
 * when no user is loaded.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class ContactServiceClickListener implements View.OnClickListener {
    private final QReaderHomeActivity activity;

    ContactServiceClickListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showKfDialog(activity.userInfo == null ? "" : activity.userInfo.mUserId);
    }
}
