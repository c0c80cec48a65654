/*
 * Pull-to-refresh handler for the find page: it calls disableFindRefresh with false, shows the
 * spinner, then calls refreshFindPage.
 */
package com.bj.soft.hreader.app;

import android.support.v4.widget.SwipeRefreshLayout;

final class FindRefreshListener
  implements SwipeRefreshLayout.OnRefreshListener
{
  private QReaderHomeActivity activity;

  FindRefreshListener(QReaderHomeActivity paramQReaderHomeActivity)
  {
    this.activity = paramQReaderHomeActivity;
  }

  public final void onRefresh()
  {
    QReaderHomeActivity.disableFindRefresh(this.activity, false);
    this.activity.findRefreshLayout.setRefreshing(true);
    QReaderHomeActivity.refreshFindPage(this.activity);
  }
}
