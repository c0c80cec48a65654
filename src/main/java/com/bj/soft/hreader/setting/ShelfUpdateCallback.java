/*
 * Last step of the shelf update chain started by checkBookUpdate. On completion it hides the
 * progress dialog and shows a long toast saying the books were updated.
 */
package com.bj.soft.hreader.setting;

import android.widget.Toast;

import com.bj.soft.hreader.app.ActionCallback;

final class ShelfUpdateCallback implements ActionCallback {
    private HReaderSettingAct activity;

    ShelfUpdateCallback(HReaderSettingAct act) {
        activity = act;
    }


    @Override
    public final void onComplete() {
        activity.hideProgressDialog();
        Toast.makeText(activity, "图书已更新", 1).show();
    }

}
