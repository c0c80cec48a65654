/*
 * Lays out and draws one chapter at a time for PageView. openChapter reads the chapter file into
 * mText, and paginate splits it into pages of fixed-width lines for the current view size and
 * font. skipToPage clamps mPage and notifies, and draw paints the current page with its title and
 * page number. PageView supplies the size through setDisplaySize. Until that happens paginate does
 * nothing, so a requested page is only clamped once pages exist. Listener calls come in this
 * order: load success or failure, chapter change, page count, then the page.
 */
package com.bj.soft.hreader.page.page;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.reader.BookFileHelper;
import com.bj.soft.hreader.reader.NightModeSettings;

import java.util.ArrayList;
import java.util.List;

/**
  * Pages one chapter file of the book (chapter position from 0, the file of chapter id position + 1)
  * for the view's size and the font size, and draws the current page: the chapter title, the text
  * and "page/total", in day or night colours. Chinese text is set on a grid: a character takes the
  * font size in width.
  */
public class PageLoader {
    /**
     * The two pairs are chosen together by setNightMode: one background and one text colour for
     * each mode.
     */
    private static final int DAY_BACKGROUND = 0xfff3ead2;
    private static final int DAY_TEXT = 0xff333333;
    private static final int NIGHT_BACKGROUND = 0xff1c1c1c;
    private static final int NIGHT_TEXT = 0xffa8a8a8;

    /** What the loader tells the reader; positions and pages count from 0. */
    public interface OnPageChangeListener {
        void onChapterChange(int pos);

        void onPageChange(int pos);

        void onCategoryFinish(List<QReaderChapInfo> chapters);

        void onPageCount(int count);

        void onPageChanged(int chapter, int page);

        void onLoadChapterFailure(int chapter);

        void onLoadChapterSucess(int position);
    }

    private final PageView mPageView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each page is a list of lines. After a paginate with a real size the list is never empty; an
     * empty chapter yields one empty page.
     */
    private final List<List<String>> mPages = new ArrayList<List<String>>();
    private QReaderChapListInfo mChapList;
    private OnPageChangeListener mListener;
    private String mBookId;
    /**
     * Starts empty, and a failed read resets it to empty.
     */
    private String mText = "";
    private int mChapterPos;
    /**
     * Can exceed the page range until paginate clamps it through skipToPage.
     */
    private int mPage;
    private int mWidth;
    private int mHeight;
    /**
     * Read once here; later changes come only through setTextSize.
     */
    private int mFontSize = NightModeSettings.getFontSize();

    PageLoader(PageView pageView, QReaderChapListInfo chapList) {
        mPageView = pageView;
        mChapList = chapList;
        // The view may still be 0 by 0 here; pages are then first made when onSizeChanged calls
        // setDisplaySize.
        mWidth = pageView.getWidth();
        mHeight = pageView.getHeight();
        setNightMode(NightModeSettings.isNightMode());
    }

    public void setBookId(String bookId) {
        mBookId = bookId;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    /** Reads the book's chapter list again from storage. */
    public void refreshChapterList() {
        QReaderChapListInfo list = BookFileHelper.loadChapterList(mBookId);
        // A failed or empty load keeps the old list, and the listener is still told with it.
        if (list != null)
            mChapList = list;
        if (mListener != null && mChapList != null)
            mListener.onCategoryFinish(mChapList.getChapterinfos());
    }

    public int getChapterPos() {
        return mChapterPos;
    }

    public int getCurrentPageChapter() {
        return mPage;
    }

    public int getTotalPageChapter() {
        return mPages.size();
    }

    public void skipToChapter(int pos) {
        // Only the lower bound is clamped here.
        openChapter(Math.max(0, pos), 0);
    }

    /** Opens the chapter after the current one at that page. */
    public void skipToNextPageChapter(int page) {
        // Unlike skipNextChapter, this does not check against the chapter count.
        openChapter(mChapterPos + 1, page);
    }

    public void skipNextChapter() {
        if (mChapterPos + 1 < chapterCount())
            openChapter(mChapterPos + 1, 0);
    }

    public void skipPreChapter() {
        if (mChapterPos > 0)
            openChapter(mChapterPos - 1, 0);
    }

    /** The next page, or the first page of the next chapter. */
    public void skipToNextPage() {
        if (mPage + 1 < mPages.size())
            skipToPage(mPage + 1);
        else
            skipNextChapter();
    }

    /** The previous page, or the last page of the previous chapter. */
    public void skipToPrePage() {
        if (mPage > 0)
            skipToPage(mPage - 1);
        else if (mChapterPos > 0)
            openChapter(mChapterPos - 1, Integer.MAX_VALUE);
    }

    /** Before the view has a size there are no pages yet: the page is kept until they are made. */
    public void skipToPage(int page) {
        // With no pages the page is only floored at 0. With 5 pages, 9 becomes 4 and -3 becomes 0.
        mPage = Math.max(0, mPages.isEmpty() ? page : Math.min(page, mPages.size() - 1));
        if (mListener != null) {
            mListener.onPageChange(mPage);
            mListener.onPageChanged(mChapterPos, mPage);
        }
        // Invalidation makes PageView.onDraw call draw.
        mPageView.invalidate();
    }

    public void setNightMode(boolean nightMode) {
        mPageView.setBackgroundColor(nightMode ? NIGHT_BACKGROUND : DAY_BACKGROUND);
        mPaint.setColor(nightMode ? NIGHT_TEXT : DAY_TEXT);
        mPageView.invalidate();
    }

    /** The font size in sp; the chapter is paged again. */
    public void setTextSize(int fontSize) {
        mFontSize = fontSize;
        // mPage is kept and clamped in paginate, so a larger font that leaves fewer pages lands on
        // the last one.
        paginate();
    }

    void setDisplaySize(int width, int height) {
        mWidth = width;
        mHeight = height;
        paginate();
    }

    private int chapterCount() {
        return mChapList == null ? 0 : mChapList.getChapterinfos().size();
    }

    private void openChapter(int pos, int page) {
        mChapterPos = pos;
        mPage = page;
        // Cleared first so a failed read shows one empty page instead of the previous chapter.
        mText = "";
        try {
            // Position 0 reads file "1" through getChapterFilePath, decoded as UTF-8.
            mText = new String(DownloadHelper.readFile(BookFileHelper.getChapterFilePath(mBookId, String.valueOf(pos + 1))), "UTF-8");
            if (mListener != null)
                mListener.onLoadChapterSucess(pos);
        } catch (Exception e) {
            if (mListener != null)
                mListener.onLoadChapterFailure(pos);
        }
        if (mListener != null)
            mListener.onChapterChange(pos);
        paginate();
    }

    private float textSize() {
        // Converts sp to pixels, so the user's system font scale is included.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mFontSize, mPageView.getResources().getDisplayMetrics());
    }

    private float margin() {
        // A 16 dp margin in pixels; at density 3 it is 48.
        return 16 * mPageView.getResources().getDisplayMetrics().density;
    }

    /** Breaks the chapter into lines and pages; the title and the page number take a small line each. */
    private void paginate() {
        // Without a size the old pages are left untouched and no listener is called.
        if (mWidth <= 0 || mHeight <= 0)
            return;
        mPages.clear();
        float size = textSize();
        // Counts characters per line, not measured width. At 1080 px wide with a 48 px margin and
        // a 54 px font, (1080 - 96) / 54 = 18.2 gives 18.
        int perLine = Math.max(1, (int) ((mWidth - 2 * margin()) / size));
        // Reserves four small-font heights (0.7 of the font) for the title and page number. At
        // 1920 px high: 1920 - 96 - 151.2 = 1672.8.
        float body = mHeight - 2 * margin() - 4 * size * 0.7F;
        // n lines need 1.5·size·(n-1) + size, hence the added half size. With the numbers above,
        // (1672.8 + 27) / 81 = 20.98 gives 20 lines.
        int perPage = Math.max(1, (int) ((body + size / 2) / (size * 1.5F)));
        List<String> page = new ArrayList<String>();
        for (String paragraph : mText.split("\n")) {
            // Blank lines are dropped, and trim also removes a trailing carriage return.
            if (paragraph.trim().length() == 0)
                continue;
            // Two U+3000 ideographic spaces indent the paragraph and count as two characters of
            // the first line.
            String text = "\u3000\u3000" + paragraph.trim();
            // A 40-character paragraph with 18 per line gives lines of 18, 18 and 4.
            for (int i = 0; i < text.length(); i += perLine) {
                // A new page starts only when another line needs room, so an exactly full last
                // page leaves no empty page behind.
                if (page.size() == perPage) {
                    mPages.add(page);
                    page = new ArrayList<String>();
                }
                page.add(text.substring(i, Math.min(text.length(), i + perLine)));
            }
        }
        // Always leaves at least one page, so page 0 is valid for draw.
        if (!page.isEmpty() || mPages.isEmpty())
            mPages.add(page);
        if (mListener != null)
            mListener.onPageCount(mPages.size());
        skipToPage(mPage);
    }

    void draw(Canvas canvas) {
        // Nothing is drawn until paginate has run with a real size.
        if (mPages.isEmpty())
            return;
        float size = textSize();
        float small = size * 0.7F;
        float margin = margin();
        QReaderChapInfo chapter = mChapList == null ? null : mChapList.getChapterByListId(mChapterPos);
        mPaint.setTextSize(small);
        // The title's baseline sits one small line below the top margin.
        canvas.drawText(chapter == null ? "" : chapter.getChapName(), margin, margin + small, mPaint);
        String number = (mPage + 1) + "/" + mPages.size();
        // Right-aligned by measuring at the small size, with the baseline on the bottom margin.
        canvas.drawText(number, mWidth - margin - mPaint.measureText(number), mHeight - margin, mPaint);
        mPaint.setTextSize(size);
        // The body starts below two small lines; each next line moves down 1.5 font sizes.
        float y = margin + 2 * small + size;
        for (String line : mPages.get(mPage)) {
            canvas.drawText(line, margin, y, mPaint);
            y += size * 1.5F;
        }
    }
}
