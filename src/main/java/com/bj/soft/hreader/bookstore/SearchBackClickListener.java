/*
 * Back arrow of the search page's title bar.
 */
package com.bj.soft.hreader.bookstore;

import android.view.View;

/**
 * The title bar's back: back in the page's history, else leave.
 */
final class SearchBackClickListener implements View.OnClickListener
{
  private final QRSearchWebActivity activity;

  SearchBackClickListener(QRSearchWebActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    // canGoBack is checked on every click, so the arrow walks back through the page history until
    // none is left, then closes the activity.
    if (this.activity.webView.canGoBack())
      this.activity.webView.goBack();
    else
      this.activity.finish();
  }
}
