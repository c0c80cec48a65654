/*
 * Opens the chapter list for the flip reader with request code 100. Because the code is not
 * negative, BookCategoryActivity sees a caller and answers with result 101 and the chosen chapter.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

import com.bj.soft.hreader.page.BookCategoryActivity;

/**
 * The bottom menu's directory: the chapter list, for result 100 (answered with 101 and the chosen
 * chapter, see onActivityResult).
 */
final class DirectoryClickListener implements View.OnClickListener {
	private final HReaderBookActivity activity;

	DirectoryClickListener(HReaderBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Both menus are closed first so they are not still showing when the reader comes back.
		activity.dismissTopMenu();
		activity.dismissMenus();
		BookCategoryActivity.startActivityForResult(activity, activity.chapterListInfo, activity.bookId, 100);
	}
}
