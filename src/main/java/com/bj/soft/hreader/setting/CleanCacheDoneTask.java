/*
 * Holds the callback that was passed to cleanCache and, when run, calls its onCacheCleaned to show
 * the cleared-cache toast.
 */
package com.bj.soft.hreader.setting;

/**
 * Posted to the UI thread when the cache folders are emptied.
 */
final class CleanCacheDoneTask implements Runnable {
    private final CleanCacheCallback callback;

    CleanCacheDoneTask(CleanCacheTask task, CleanCacheCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onCacheCleaned();
    }
}
