/*
 * The next button of the reading-preference screen; the click goes to the activity's static
 * onNextClick, which does the work.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class SexNextClickListener implements View.OnClickListener {
    private final QReaderSelectSexAct activity;

    SexNextClickListener(QReaderSelectSexAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QReaderSelectSexAct.onNextClick(activity);
    }
}
