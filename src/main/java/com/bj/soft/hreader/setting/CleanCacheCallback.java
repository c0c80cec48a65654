/*
 * Serves as the confirm listener of the clean-cache dialog: a click hands this object to
 * HReaderSettingAct.cleanCache, and CleanCacheDoneTask later calls onCacheCleaned to show the
 * toast.
 */
package com.bj.soft.hreader.setting;

import android.view.View;
import android.widget.Toast;

/**
 * Confirm of the clean-cache prompt: cleans off the UI thread, then toasts when done.
 */
final class CleanCacheCallback implements View.OnClickListener {
    private final HReaderSettingAct activity;

    CleanCacheCallback(HReaderSettingAct act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        HReaderSettingAct.cleanCache(activity, this);
    }

    final void onCacheCleaned() {
        Toast.makeText(activity, "缓存已清除", Toast.LENGTH_SHORT).show();
    }
}
