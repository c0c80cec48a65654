/*
 * Retry button of the search page's network error view.
 */
package com.bj.soft.hreader.bookstore;

import android.view.View;

/**
 * The network error view's retry: hides it and reloads the page.
 */
final class SearchRetryClickListener implements View.OnClickListener
{
  private final QRSearchWebActivity activity;

  SearchRetryClickListener(QRSearchWebActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.netErrorLayout.setVisibility(View.GONE);
    // Stopping first ends any load still running, so reload starts exactly one fresh load of the
    // current URL.
    this.activity.webView.stopLoading();
    this.activity.webView.reload();
  }
}
