/*
 * Confirm handler that finishes the home activity when its button is tapped, with nothing saved or
 * asked first.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class ExitConfirmListener implements View.OnClickListener {
    private final QReaderHomeActivity activity;

    ExitConfirmListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
