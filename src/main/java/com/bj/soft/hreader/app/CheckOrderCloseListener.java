/*
 * Closes the order-check screen after sending the local pay-refresh broadcast; the screen attaches
 * it to both its confirm and close buttons.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class CheckOrderCloseListener
  implements View.OnClickListener
{
  private QReaderCheckOrderActivity activity;

  CheckOrderCloseListener(QReaderCheckOrderActivity paramQReaderCheckOrderActivity)
  {
    this.activity = paramQReaderCheckOrderActivity;
  }

  public final void onClick(View paramView)
  {
    QReaderCheckOrderActivity.sendRefreshBroadcast(this.activity);
    this.activity.finish();
  }
}
