/*
 * Applies one of five page backgrounds by index and updates the selection marks on the five circle
 * images.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

import com.bj.soft.hreader.widget.HReaderCircleImageView;

/**
 * One of the setting menu's five backgrounds: the page takes it and the choice is marked.
 */
final class BgClickListener implements View.OnClickListener {
	private final HReaderBookActivity activity;
	private final int index;
	private final HReaderCircleImageView[] images;

	BgClickListener(HReaderBookActivity activity, int index, HReaderCircleImageView... images) {
		this.activity = activity;
		this.index = index;
		this.images = images;
	}

	@Override
	public final void onClick(View v) {
		HReaderBookActivity.changeBackground(activity, index);
		// The images array needs at least five entries, in the same order as the background
		// indexes.
		activity.updateBgSelection(images[0], images[1], images[2], images[3], images[4], index);
	}
}
