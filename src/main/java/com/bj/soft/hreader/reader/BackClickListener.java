/*
 * Finishes the book reader when the top menu's back view is clicked.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

/**
 * The top menu's back: closes the reader.
 */
final class BackClickListener implements View.OnClickListener {
	private final HReaderBookActivity activity;

	BackClickListener(HReaderBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
