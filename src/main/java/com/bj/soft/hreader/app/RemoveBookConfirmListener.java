/*
 * Confirm button of a remove-book prompt: it hands the book's id and its list position, both
 * captured when the prompt was built, to QReaderHomeActivity.deleteBook.
 */
package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.bean.QReaderBookInfo;

final class RemoveBookConfirmListener implements View.OnClickListener {
    private final QReaderHomeActivity activity;
    private final QReaderBookInfo bookInfo;
    private final int position;

    RemoveBookConfirmListener(QReaderHomeActivity activity, QReaderBookInfo bookInfo, int position) {
        this.activity = activity;
        this.bookInfo = bookInfo;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is the one captured at construction and is not looked up again on click.
        QReaderHomeActivity.deleteBook(activity, bookInfo.mBookId, position);
    }
}
