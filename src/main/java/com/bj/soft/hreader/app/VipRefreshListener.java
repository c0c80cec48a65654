/*
 * Pull-to-refresh handler for the gold page: it calls disableGoldRefresh with false, shows the
 * spinner on goldRefreshLayout, then calls refreshGoldPage.
 */
package com.bj.soft.hreader.app;

import android.support.v4.widget.SwipeRefreshLayout;

final class VipRefreshListener
  implements SwipeRefreshLayout.OnRefreshListener
{
  private QReaderHomeActivity activity;

  VipRefreshListener(QReaderHomeActivity paramQReaderHomeActivity)
  {
    this.activity = paramQReaderHomeActivity;
  }

  public final void onRefresh()
  {
    QReaderHomeActivity.disableGoldRefresh(this.activity, false);
    this.activity.goldRefreshLayout.setRefreshing(true);
    QReaderHomeActivity.refreshGoldPage(this.activity);
  }
}
