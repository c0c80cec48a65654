/*
 * Lists a book's chapter names from a serialized chapter list in the intent. A tap goes through
 * openChapter: a downloaded chapter goes straight to reopenReader, and any other one first waits
 * on DownloadHelper.checkUserAssert with a ChapterDownloadCallback. reopenReader checks
 * getCallingActivity to choose between returning result 101 to the caller and bringing the page
 * reader forward with the chapter. In both cases this screen finishes.
 */
package com.bj.soft.hreader.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bj.soft.hreader.app.QReaderBaseActivity;
import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.reader.BookFileHelper;
import com.nostra13.universalimageloader.core.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's chapter list. A tapped chapter, downloaded first if it is not on disk, reopens the
 * page reader at it (its onNewIntent), with the extras of the reader that opened this screen; or,
 * started for a result (the flip reader), comes back as result 101.
 */
public class BookCategoryActivity extends QReaderBaseActivity {

    /**
     * Read from the intent in onCreate; list positions index into it, so the adapter's order must
     * match it.
     */
    QReaderChapListInfo mChapList;
    String mBookId;

    public static void startActivity(Activity activity, QReaderChapListInfo chapList, String bookId) {
        // A negative request code starts the screen with no result expected, so getCallingActivity
        // is null here and reopenReader takes the page-reader path.
        startActivityForResult(activity, chapList, bookId, -1);
    }

    /** With a request code of 0 or more, the chosen chapter comes back as result 101 (see reopenReader). */
    public static void startActivityForResult(Activity activity, QReaderChapListInfo chapList, String bookId, int requestCode) {
        Intent intent = new Intent(activity, BookCategoryActivity.class);
        // Copies every extra of the calling reader so reopenReader can hand them back. The two
        // extras put after it override any of the same name.
        intent.putExtras(activity.getIntent());
        intent.putExtra("chaplist", chapList);
        intent.putExtra("bookId", bookId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppHelper.getResId(getApplicationContext(), "layout", "hreader_page_activity_category"));
        mChapList = (QReaderChapListInfo) getIntent().getSerializableExtra("chaplist");
        mBookId = getIntent().getStringExtra("bookId");
        List<String> names = new ArrayList<String>();
        // Names are added in list order, so adapter position i is the i-th chapter that
        // openChapter looks up.
        for (QReaderChapInfo chapter : mChapList.getChapterinfos())
            names.add(chapter.getChapName());
        ListView listView = (ListView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "category_lv_chapters"));
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new ChapterItemClickListener(this));
    }

    /** Opens the chapter at that position of the list, downloading it first if needed. */
    final void openChapter(int position) {
        QReaderChapInfo chapter = mChapList.getChapterByListId(position);
        // The key joins book and chapter id; for example book "12", chapter 5 gives "12_5".
        if (DownloadHelper.isChapterDownloaded(BookFileHelper.getChapterKey(mBookId, String.valueOf(chapter.getChapId())))) {
            reopenReader(chapter);
        } else {
            showProgressDialog("正在加载");
            // Both callback branches hide this progress dialog, whether the download succeeds or
            // fails.
            DownloadHelper.checkUserAssert(this, mBookId, chapter.getChapId(), chapter.getIsVIP(),
                    new ChapterDownloadCallback(this, chapter));
        }
    }

    final void reopenReader(QReaderChapInfo chapter) {
        if (getCallingActivity() != null) { // started for a result: the flip reader opens the chapter
            // Offset 0 with isPre false asks the caller to open the chapter at its start, moving
            // forward.
            setResult(101, new Intent().putExtra("startchapid", chapter.getChapId()).putExtra("lastoffset", 0)
                    .putExtra("isPre", false).putExtra("chapname", chapter.getChapName()));
            finish();
            return;
        }
        Intent intent = new Intent(this, HReaderPageReaderActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra("chapterid", chapter.getChapId());
        intent.putExtra("chaptername", chapter.getChapName());
        intent.putExtra("lastOffset", 0);
        // CLEAR_TOP with SINGLE_TOP reuses a page reader already in the task: the activities above
        // it are cleared and it receives this intent in onNewIntent instead of a new instance
        // starting.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
