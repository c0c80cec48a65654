/*
 * Changes the font size by a fixed step through NightModeSettings, shows the stored size in the
 * given label and has the reader lay out its pages again.
 */
package com.bj.soft.hreader.reader;

import android.view.View;
import android.widget.TextView;

/**
 * The setting menu's font minus and plus: the size changes by step (12 to 40), the page is laid
 * out again and the size shown.
 */
final class FontSizeClickListener implements View.OnClickListener {
	private final HReaderBookActivity activity;
	private final TextView sizeView;
	private final int step;

	FontSizeClickListener(HReaderBookActivity activity, TextView sizeView, int step) {
		this.activity = activity;
		this.sizeView = sizeView;
		this.step = step;
	}

	@Override
	public final void onClick(View v) {
		// The setting returns the size it stored after clamping, so the label matches what
		// refreshPages uses.
		int size = NightModeSettings.changeFontSize(step);
		sizeView.setText(String.valueOf(size));
		activity.refreshPages();
	}
}
