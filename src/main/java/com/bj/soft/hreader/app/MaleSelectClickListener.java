/*
 * Click handler for the male choice on the sex selection screen; the choice itself is made by
 * selectMen.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class MaleSelectClickListener implements View.OnClickListener {
    private final QReaderSelectSexAct activity;

    MaleSelectClickListener(QReaderSelectSexAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectMen();
    }
}
