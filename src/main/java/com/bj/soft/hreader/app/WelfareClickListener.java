/*
 * Opens the market app list (QRMarketListAct) from the home screen's welfare entry, the entry
 * whose display hasWelfare decides.
 */
package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.market.QRMarketListAct;

final class WelfareClickListener implements View.OnClickListener {
    private final QReaderHomeActivity activity;

    WelfareClickListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QRMarketListAct.launch(activity);
    }
}
