/*
 * Shows a search page's load reports in QRSearchWebActivity's error view and progress bar.
 */
package com.bj.soft.hreader.bookstore;

import android.view.View;

/**
 * The search page's loads: a start hides the error view, progress drives the bar (hidden at
 * 100), a failure shows the error view.
 */
final class SearchWebViewLoadListener implements QReaderWebViewLoad
{
  private final QRSearchWebActivity activity;

  SearchWebViewLoadListener(QRSearchWebActivity activity)
  {
    this.activity = activity;
  }

  public final void loadResult(QReaderWebView webView, int result, Object var)
  {
    // Finish (3) and URL changes (4) are ignored here.
    if (result == 6)
      this.activity.netErrorLayout.setVisibility(View.GONE);
    else if (result == 0)
      this.activity.netErrorLayout.setVisibility(View.VISIBLE);
    else if (result == 5)
    {
      int progress = (Integer) var;
      // Example: 40 shows the bar at 40 and 100 hides it; the bar comes back with the next report
      // below 100.
      this.activity.progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
      this.activity.progressBar.setProgress(progress);
    }
  }
}
