/*
 * Forwards a font button tap to HReaderSettingDialog.changeFontSize with a fixed step; the dialog
 * uses -2 and +2.
 */
package com.bj.soft.hreader.page;

import android.view.View;

/**
 * The settings dialog's smaller/larger font button.
 */
final class FontSizeClickListener implements View.OnClickListener {

    private final HReaderSettingDialog dialog;
    private final int step;

    FontSizeClickListener(HReaderSettingDialog dialog, int step) {
        this.dialog = dialog;
        this.step = step;
    }

    @Override
    public final void onClick(View v) {
        dialog.changeFontSize(step);
    }
}
