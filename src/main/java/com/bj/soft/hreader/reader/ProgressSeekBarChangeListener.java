/*
 * Maps seek bar positions to chapters in proportion over the chapter list with chapterAt. Only
 * user drags update the preview box. Releasing opens the chosen chapter through stepChapter when
 * it is downloaded, and otherwise through loadChapterFromStart with its VIP flag.
 */
package com.bj.soft.hreader.reader;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.download.DownloadHelper;

import java.util.List;

/**
 * The bottom menu's progress bar (0-10000 over the book's chapters): while dragged it shows the
 * percentage and the chapter at that place; released, that chapter opens from its start.
 */
final class ProgressSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	private final HReaderBookActivity activity;
	private final View progressBox;
	private final TextView progressView;
	private final TextView titleView;

	ProgressSeekBarChangeListener(HReaderBookActivity activity, View progressBox, TextView progressView,
			TextView titleView) {
		this.activity = activity;
		this.progressBox = progressBox;
		this.progressView = progressView;
		this.titleView = titleView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set from code leaves the preview box as it is.
		if (!fromUser)
			return;
		progressBox.setVisibility(View.VISIBLE);
		// Integer percent: progress 4567 shows 45%.
		progressView.setText(progress / 100 + "%");
		titleView.setText(chapterAt(progress).getChapName());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		progressBox.setVisibility(View.INVISIBLE);
		QReaderChapInfo chapter = chapterAt(seekBar.getProgress());
		int chapId = chapter.getChapId();
		// The downloaded check uses the key that BookFileHelper builds from the book id and the
		// chapter id.
		if (DownloadHelper.isChapterDownloaded(BookFileHelper.getChapterKey(activity.bookId, String.valueOf(chapId))))
			activity.stepChapter(chapId, 0, false, true);
		else
			HReaderBookActivity.loadChapterFromStart(activity, chapId, 0, false, chapter.getIsVIP(), true);
	}

	/** The chapter whose share of the book ends at or after the progress (chapter k ends at k*10000/size). */
	private QReaderChapInfo chapterAt(int progress) {
		List<QReaderChapInfo> chapters = activity.chapterListInfo.getChapterinfos();
		// The ceiling of progress times size over 10000, minus one: with 4 chapters, 2500 gives 0
		// and 2501 gives 1, while progress 0 gives -1, which is clamped to the first chapter.
		int index = (progress * chapters.size() + 9999) / 10000 - 1;
		return chapters.get(Math.max(0, Math.min(chapters.size() - 1, index)));
	}
}
