/*
 * Listener for a shelf read that should also be checked for new chapters; it starts the server
 * check first and then fills the shelf from the same list.
 */
package com.bj.soft.hreader.app;

import java.util.ArrayList;

/**
 * The shelf's first load: shows the books and asks the server which have new chapters.
 */
final class BookListRefreshListener implements BookListListener {
    private final QReaderHomeActivity activity;

    BookListRefreshListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBooksLoaded(ArrayList books) {
        // the check gets its own copy: showBooks may put the welfare row into this list
        QReaderHomeActivity.checkBookUpdate(activity, new ArrayList(books));
        QReaderHomeActivity.showBooks(activity, books);
    }
}
