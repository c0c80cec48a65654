/*
 * Callback handed to checkBookUpdate by the home screen; once the background check ends, it calls
 * refreshWelfare on the UI thread.
 */
package com.bj.soft.hreader.app;

/**
 * The update check is done: the shelf is read again to show the update marks.
 */
final class BookUpdateListener implements ActionCallback {
    private final QReaderHomeActivity activity;

    BookUpdateListener(QReaderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.refreshWelfare();
    }
}
