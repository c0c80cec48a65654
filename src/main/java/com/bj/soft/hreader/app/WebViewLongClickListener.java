/*
 * Long-click handler set on the home screen's web pages; it keeps no state.
 */
package com.bj.soft.hreader.app;

import android.view.View;

/**
 * Consumes a long press on a web page, so no text selection or context menu starts.
 */
final class WebViewLongClickListener implements View.OnLongClickListener {
    WebViewLongClickListener(QReaderHomeActivity activity, byte unused) {
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true tells Android the long press was handled, which stops the default
        // handling.
        return true;
    }
}
