/*
 * Handles taps on the order screen's service line. It opens QQ with the configured service number
 * when there is one, then sends the pay-refresh broadcast and closes the activity.
 */
package com.bj.soft.hreader.app;

import android.text.TextUtils;
import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;

final class CheckOrderServiceClickListener
  implements View.OnClickListener
{
  private QReaderCheckOrderActivity activity;

  CheckOrderServiceClickListener(QReaderCheckOrderActivity paramQReaderCheckOrderActivity)
  {
    this.activity = paramQReaderCheckOrderActivity;
  }

  public final void onClick(View paramView)
  {
    // If getServiceQq returns empty, QQ is not opened. The refresh broadcast and finish still run.
    String serviceQq = AppHelper.getServiceQq(this.activity.getApplicationContext());
    if (!TextUtils.isEmpty(serviceQq))
      DownloadHelper.openQq(this.activity, serviceQq);
    // These are the same closing steps as the close listener, so leaving through this line also
    // triggers a refresh.
    QReaderCheckOrderActivity.sendRefreshBroadcast(this.activity);
    this.activity.finish();
  }
}
