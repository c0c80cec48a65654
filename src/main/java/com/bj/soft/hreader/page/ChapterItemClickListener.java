/*
 * Forwards a tap on a chapter row to BookCategoryActivity.openChapter.
 */
package com.bj.soft.hreader.page;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a chapter of the category screen opens it.
 */
final class ChapterItemClickListener implements AdapterView.OnItemClickListener {

    private final BookCategoryActivity activity;

    ChapterItemClickListener(BookCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the row's index in the adapter, which follows the chapter list's order.
        activity.openChapter(position);
    }
}
