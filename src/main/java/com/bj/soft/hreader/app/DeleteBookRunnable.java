/*
 * Background job that removes one book by its id, then calls the dismisser the caller supplied.
 */
package com.bj.soft.hreader.app;

import com.bj.soft.hreader.download.DownloadHelper;

/**
 * Takes the book off the shelf, then hides the progress and refreshes the shelf.
 */
final class DeleteBookRunnable implements Runnable {
    private final String bookId;
    private final DialogDismisser callback;

    DeleteBookRunnable(String bookId, QReaderHomeActivity activity, DialogDismisser callback) {
        this.bookId = bookId;
        this.callback = callback;
    }

    @Override
    public void run() {
        DownloadHelper.deleteBook(bookId);
        // Reached only after deleteBook returns; if deleteBook throws, dismiss is never called.
        callback.dismiss();
    }
}
