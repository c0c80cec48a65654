/*
 * Links the settings dialog's brightness bar and follow-system check box to
 * HReaderSettingDialog.applyBrightness. A drag passes false, so it turns following off; the box
 * passes its own state.
 */
package com.bj.soft.hreader.page;

import android.widget.CompoundButton;
import android.widget.SeekBar;

/**
 * The settings dialog's brightness: moving the bar sets the reader's own brightness, the check
 * box follows the system's.
 */
final class BrightnessChangeListener implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    private final HReaderSettingDialog dialog;

    BrightnessChangeListener(HReaderSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls arrive with fromUser false and are ignored. Only a user
        // drag stores the level and unchecks following.
        if (fromUser)
            dialog.applyBrightness(false);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // applyBrightness sets the box to the same state it already has, so no second change event
        // fires.
        dialog.applyBrightness(isChecked);
    }
}
