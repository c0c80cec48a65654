/*
 * Closes both reader menus before starting QRSearchWebActivity on a fixed web page with a fixed
 * title; nothing about the current book is passed along.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

import com.bj.soft.hreader.bookstore.QRSearchWebActivity;

/**
 * The top menu's VIP: closes the menus and opens the VIP page (the gold tab's page).
 */
final class VipClickListener implements View.OnClickListener {
	private final HReaderBookActivity activity;

	VipClickListener(HReaderBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dismissTopMenu();
		activity.dismissMenus();
		QRSearchWebActivity.starActivity(activity, "http://client.bookapp.example/bs/recommon.html", "开通VIP");
	}
}
