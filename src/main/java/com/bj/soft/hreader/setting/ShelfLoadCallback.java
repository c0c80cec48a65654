/*
 * Receives the books queried by loadShelfBooks. A non-empty list is passed on to the update check;
 * otherwise the progress dialog is hidden and a long toast says the shelf has no books.
 */
package com.bj.soft.hreader.setting;

import android.widget.Toast;

import com.bj.soft.hreader.app.BookListListener;

import java.util.ArrayList;

final class ShelfLoadCallback implements BookListListener {
    private HReaderSettingAct activity;

    ShelfLoadCallback(HReaderSettingAct act) {
        activity = act;
    }


    @Override
    public final void onBooksLoaded(ArrayList books) {

        // A null list and an empty list are treated the same way.
        if (books != null && books.size() > 0)
        {
            //检查更新
            HReaderSettingAct.checkBookUpdate(activity, books);

        } else {
            activity.hideProgressDialog();
            // A duration of 1 equals Toast.LENGTH_LONG.
            Toast.makeText(activity, "书架没有图书,请添加书籍阅读吧", 1).show();
        }

    }

}
