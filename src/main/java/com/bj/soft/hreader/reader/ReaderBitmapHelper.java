/*
 * A static holder for the two page bitmaps, plus preference accessors for the background index and
 * the font name. ReaderPageView copies frontBitmap and backBitmap into final fields when it is
 * built, so both must be created first, and bitmaps created later are not seen by an existing
 * view.
 */
package com.bj.soft.hreader.reader;

import android.graphics.Bitmap;

import com.bj.soft.hreader.download.DownloadHelper;

/**
 * The reader's two page bitmaps (ReaderPageView shows them) and the remembered page look: the
 * background choice (0-4) and the font with its folder.
 */
final class ReaderBitmapHelper {
	static Bitmap frontBitmap;
	static Bitmap backBitmap;

	static Bitmap createFrontBitmap(int width, int height) {
		frontBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		return frontBitmap;
	}

	static Bitmap createBackBitmap(int width, int height) {
		backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		return backBitmap;
	}

	static int getBackgroundIndex() {
		return DownloadHelper.getPrefInt("reader_bg_index", 0);
	}

	static void setBackgroundIndex(int index) {
		DownloadHelper.setPrefInt("reader_bg_index", index);
	}

	static String getFontName() {
		return DownloadHelper.getPrefString("reader_font_name", "font_default");
	}

	static void setFontName(String fontName) {
		DownloadHelper.putString("reader_font_name", fontName);
	}

	static String getFontDirectory(String fontName) {
		// With no font chosen this is font/font_default/ under the root folder.
		return DownloadHelper.getRootDirPath() + "font/" + fontName + "/";
	}
}
