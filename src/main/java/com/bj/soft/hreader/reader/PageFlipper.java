/*
 * Splits a chapter file's bytes into screen pages. layout fills the page from begin with whole or
 * partial paragraphs, broken into lines at the text paint's measured width, and then sets end;
 * nextPage moves begin to end, and prePage walks back a page's worth of lines with pageUp. Offsets
 * count UTF-8 bytes while line breaking works on decoded characters, so the taken lines are
 * re-encoded to move an offset.
 */
package com.bj.soft.hreader.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages one chapter file (UTF-8, a paragraph a line) by byte offset. The page that starts at the
 * current offset is laid out in lines for the current font size and drawn on the current
 * background, with the chapter name above and the book progress below.
 */
final class PageFlipper {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final Context context;
	private final int width;
	private final int height;
	private final int margin;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private byte[] content = new byte[0];
	// The current page's bytes: from begin up to end.
	private int begin;
	private int end;
	private final List<String> lines = new ArrayList<String>();
	// The font size the lines were laid out for.
	private int fontSize;
	// Set by the last turn that could not go further.
	private boolean firstPage;
	private boolean lastPage;
	private String chapterName;
	private int chapterId;
	private QReaderChapListInfo chapterList;

	PageFlipper(Context context, int width, int height) {
		this.context = context;
		this.width = width;
		this.height = height;
		margin = DownloadHelper.dip2px(context, 16);
		infoPaint.setTextSize(DownloadHelper.dip2px(context, 12));
	}

	/**
	 * Opens the chapter file at the offset, kept inside the file; clip also moves it back to the
	 * start of its paragraph. False when the file cannot be read: the flipper keeps its page.
	 */
	boolean openChapter(String path, int offset, boolean clip) {
		byte[] bytes;
		try {
			bytes = DownloadHelper.readFile(path);
		} catch (IOException e) {
			return false;
		}
		content = bytes;
		// Clamped to the last byte: offset 5000 in a 3000-byte file starts at 2999, a negative
		// offset at 0, and an empty file gives 0.
		begin = Math.max(0, Math.min(offset, bytes.length - 1));
		if (clip)
			begin = paragraphStart(begin);
		layout();
		return true;
	}

	/** Clears the turn flags, so nothing of the last chapter's turns carries over. */
	void reset() {
		firstPage = false;
		lastPage = false;
	}

	void nextPage() throws IOException {
		firstPage = false;
		// When the page already reaches the end of the bytes, begin stays where it is and only the
		// flag changes.
		lastPage = end >= content.length;
		if (!lastPage) {
			begin = end;
			layout();
		}
	}

	void prePage() throws IOException {
		lastPage = false;
		firstPage = begin <= 0;
		if (!firstPage) {
			pageUp();
			layout();
		}
	}

	/** Whether the last prePage found no page before this one. */
	boolean isFirstPage() {
		return firstPage;
	}

	/** Whether the last nextPage found no page after this one. */
	boolean isLastPage() {
		return lastPage;
	}

	int getCurrentOffset() {
		return begin;
	}

	/** The offset of the chapter's last page, paging on from the current one. */
	int getLastPageOffset() {
		// Pages forward with layout until a page ends at the file's end, then lays out the
		// starting page again so begin, end and lines are as before the call; the cost grows with
		// the rest of the chapter.
		int current = begin;
		while (end < content.length) {
			begin = end;
			layout();
		}
		int last = begin;
		begin = current;
		layout();
		return last;
	}

	void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	void setChapterList(QReaderChapListInfo chapterList) {
		this.chapterList = chapterList;
	}

	/** Draws the current page; front tells which of the reader's two pages the canvas is. */
	void drawPage(Canvas canvas, boolean front) {
		// The font size changed since the last layout, for instance through changeFontSize, so the
		// page is laid out again from the same begin.
		if (fontSize != NightModeSettings.getFontSize())
			layout();
		boolean night = NightModeSettings.getBackgroundMode() == 1;
		canvas.drawColor(color(night ? "hreader_reader_bg_night" : "hreader_reader_bg_"
				+ ReaderBitmapHelper.getBackgroundIndex()));
		int textColor = color(NightModeSettings.getTextColorMode() == 1 ? "hreader_reader_text_night"
				: "hreader_reader_text_day");
		textPaint.setColor(textColor);
		infoPaint.setColor(textColor);
		// Baselines: the chapter name sits one info text size below the top margin, each line one
		// lineHeight below the one before it, and the footer one margin above the bottom.
		float y = margin + infoPaint.getTextSize();
		if (chapterName != null)
			canvas.drawText(chapterName, margin, y, infoPaint);
		for (String line : lines) {
			y += lineHeight();
			canvas.drawText(line, margin, y, textPaint);
		}
		int size = chapterList == null ? 0 : chapterList.getChapterinfos().size();
		// The share of the chapter's bytes up to the end of this page: end 4500 of 9000 bytes
		// shows 50%.
		int percent = content.length == 0 ? 0 : end * 100 / content.length;
		canvas.drawText(chapterId + "/" + size + "  " + percent + "%", margin, height - margin, infoPaint);
	}

	private int color(String name) {
		return context.getResources().getColor(AppHelper.getResId(context, "color", name));
	}

	private float lineHeight() {
		return textPaint.getTextSize() * 1.5F;
	}

	private int linesPerPage() {
		return (int) ((height - 3 * margin - 2 * infoPaint.getTextSize()) / lineHeight());
	}

	/** The lines of the page at begin, for the current font size; end follows them. */
	private void layout() {
		fontSize = NightModeSettings.getFontSize();
		textPaint.setTextSize(fontSize * context.getResources().getDisplayMetrics().scaledDensity);
		lines.clear();
		int max = linesPerPage();
		int pos = begin;
		while (lines.size() < max && pos < content.length) {
			int paragraphEnd = paragraphEnd(pos);
			List<String> paragraph = breakLines(text(pos, paragraphEnd));
			// A paragraph that fits is taken whole, and pos jumps past its newline. Otherwise only
			// the lines that still fit are taken, and pos moves by their re-encoded byte length,
			// so the next page starts mid-paragraph at the first untaken character.
			if (lines.size() + paragraph.size() <= max) {
				lines.addAll(paragraph);
				pos = paragraphEnd;
			} else {
				List<String> head = paragraph.subList(0, max - lines.size());
				lines.addAll(head);
				pos += TextUtils.join("", head).getBytes(UTF8).length;
			}
		}
		end = pos;
	}

	/** Moves begin back by a page's lines. */
	private void pageUp() {
		int count = 0;
		int max = linesPerPage();
		while (count < max && begin > 0) {
			// When begin is at a paragraph start, begin - 1 is the newline of the paragraph
			// before; after a mid-paragraph start it lies inside the current paragraph. Either way
			// this finds the start of the text just before begin.
			int paragraphStart = paragraphStart(begin - 1);
			List<String> paragraph = breakLines(text(paragraphStart, begin));
			int extra = count + paragraph.size() - max;
			// The paragraph has more lines than the page has room for, so its first extra lines
			// are skipped: with 19 lines per page, 15 counted and a 7-line paragraph, extra is 3,
			// and begin lands after the third line.
			if (extra > 0) {
				begin = paragraphStart + TextUtils.join("", paragraph.subList(0, extra)).getBytes(UTF8).length;
				return;
			}
			count += paragraph.size();
			begin = paragraphStart;
		}
	}

	private List<String> breakLines(String text) {
		List<String> result = new ArrayList<String>();
		do {
			// At least one character per line even when breakText finds none fit, so the loop
			// always advances; an empty paragraph still yields one empty line and takes a line on
			// the page.
			int n = Math.min(text.length(), Math.max(1, textPaint.breakText(text, true, width - 2 * margin, null)));
			result.add(text.substring(0, n));
			text = text.substring(n);
		} while (text.length() > 0);
		return result;
	}

	private String text(int from, int to) {
		// Trailing CR and LF are dropped so they are neither measured nor drawn; they only sit at
		// the end, so the byte counts of taken lines still line up from the paragraph start.
		return new String(content, from, to - from, UTF8).replaceAll("[\r\n]+$", "");
	}

	private int paragraphStart(int pos) {
		while (pos > 0 && content[pos - 1] != '\n')
			pos--;
		return pos;
	}

	private int paragraphEnd(int pos) {
		// Returns the position just after the next newline, or the file length when there is none.
		while (pos < content.length && content[pos++] != '\n')
			;
		return pos;
	}
}
