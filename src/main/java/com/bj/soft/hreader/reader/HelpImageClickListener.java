/*
 * Dismisses the help dialog when its image is clicked; the activity argument is not kept.
 */
package com.bj.soft.hreader.reader;

import android.app.Dialog;
import android.view.View;

/**
 * The help image: closes the help.
 */
final class HelpImageClickListener implements View.OnClickListener {
	private final Dialog dialog;

	HelpImageClickListener(HReaderBookActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// A click after the dialog is already closed does nothing.
		if (dialog.isShowing())
			dialog.dismiss();
	}
}
