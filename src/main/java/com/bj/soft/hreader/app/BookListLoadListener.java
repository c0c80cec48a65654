/*
 * Hands a finished shelf read to the home screen to show the books; unlike the refresh listener,
 * it starts no check for new chapters.
 */
package com.bj.soft.hreader.app;

import java.util.ArrayList;

final class BookListLoadListener implements BookListListener {
    private final QReaderHomeActivity activity;

    BookListLoadListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBooksLoaded(ArrayList books) {
        QReaderHomeActivity.showBooks(activity, books);
    }
}
