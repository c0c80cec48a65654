/*
 * Toggles night mode in NightModeSettings. The text colour and background modes are set to match,
 * then the pages are refreshed and the bottom menu is shown again.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

/**
 * The bottom menu's light tab: switches between night and day, redraws the page and the menu.
 */
final class LightTabClickListener implements View.OnClickListener {
	private final HReaderBookActivity activity;

	LightTabClickListener(HReaderBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		boolean night = !NightModeSettings.isNightMode();
		NightModeSettings.setNightMode(night);
		// Both modes follow the new flag: 1 for night, 0 for day, replacing whatever modes were
		// stored before.
		NightModeSettings.setTextColorMode(night ? 1 : 0);
		NightModeSettings.setBackgroundMode(night ? 1 : 0);
		activity.refreshPages();
		// The menu is shown again so it is redrawn in the new mode.
		activity.showBottomMenu();
	}
}
