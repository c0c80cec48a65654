/*
 * Click handler for the female choice on the sex selection screen; the choice itself is made by
 * selectWomen.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class FemaleSelectClickListener implements View.OnClickListener {
    private final QReaderSelectSexAct activity;

    FemaleSelectClickListener(QReaderSelectSexAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectWomen();
    }
}
