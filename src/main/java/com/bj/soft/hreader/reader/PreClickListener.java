/*
 * Closes the top menu and the other menus, then steps to the previous chapter through
 * HReaderBookActivity.stepPreChapter with 0.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

/**
 * The bottom menu's previous chapter: its start.
 */
final class PreClickListener implements View.OnClickListener {
	private final HReaderBookActivity activity;

	PreClickListener(HReaderBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dismissTopMenu();
		activity.dismissMenus();
		HReaderBookActivity.stepPreChapter(activity, 0);
	}
}
