/*
 * Closes the top menu and the other menus first, then opens the setting menu through
 * HReaderBookActivity.showSettingMenu, so only the setting menu is left showing.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

/**
 * The bottom menu's font-size and setting tabs: the setting menu replaces the menus.
 */
final class SettingTabClickListener implements View.OnClickListener {
	private final HReaderBookActivity activity;

	SettingTabClickListener(HReaderBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dismissTopMenu();
		activity.dismissMenus();
		HReaderBookActivity.showSettingMenu(activity);
	}
}
