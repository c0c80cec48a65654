/*
 * Pull-to-refresh handler for the free page: it calls disableFreeRefresh with false, shows the
 * spinner on freeRefreshLayout, then calls refreshFreePage.
 */
package com.bj.soft.hreader.app;

import android.support.v4.widget.SwipeRefreshLayout;

final class ShelfRefreshListener
  implements SwipeRefreshLayout.OnRefreshListener
{
  private QReaderHomeActivity activity;

  ShelfRefreshListener(QReaderHomeActivity paramQReaderHomeActivity)
  {
    this.activity = paramQReaderHomeActivity;
  }

  public final void onRefresh()
  {
    QReaderHomeActivity.disableFreeRefresh(this.activity, false);
    this.activity.freeRefreshLayout.setRefreshing(true);
    QReaderHomeActivity.refreshFreePage(this.activity);
  }
}
