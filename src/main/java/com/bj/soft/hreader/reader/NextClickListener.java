/*
 * Closes both reader menus, then shows the last-chapter tip when chapterId equals the number of
 * chapters in the list, and otherwise asks the activity for the next chapter.
 */
package com.bj.soft.hreader.reader;

import android.view.View;

/**
 * The bottom menu's next chapter: its start, or the last-chapter tip.
 */
final class NextClickListener implements View.OnClickListener {
	private final HReaderBookActivity activity;

	NextClickListener(HReaderBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dismissTopMenu();
		activity.dismissMenus();
		if (activity.chapterId == activity.chapterListInfo.getChapterinfos().size())
			BookFileHelper.showLastChapterTip(activity);
		else
			activity.nextChapter();
	}
}
