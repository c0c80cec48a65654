/*
 * Adds or clears the window's keep-screen-on flag; the flag holds only while that window is
 * visible, and callers choose when to switch it.
 */
package com.bj.soft.hreader.reader;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the screen on while the reader shows.
 */
final class ScreenKeeper {
	private final Activity activity;

	ScreenKeeper(Activity activity) {
		this.activity = activity;
	}

	void keepScreenOn(boolean on) {
		if (on)
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
