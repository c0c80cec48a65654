/*
 * Handles a click on the VIP tab. It loads the tab's web page on the first click only, shows pager
 * page 2 and marks tab 2 as current. It then stores today's value under qr_open_dot_time, updates
 * the prompt dot and reports the click.
 */
package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.utils.TimeUtils;

final class VipTabClickListener
  implements View.OnClickListener
{
  private QReaderHomeActivity activity;

  VipTabClickListener(QReaderHomeActivity paramQReaderHomeActivity)
  {
    this.activity = paramQReaderHomeActivity;
  }

  public final void onClick(View paramView)
  {
    if (!QReaderHomeActivity.goldPageLoaded)
    {
      QReaderHomeActivity.goldPageLoaded = true;
      this.activity.loadGoldPage("http://client.bookapp.example/bs/recommon.html");
    }
    this.activity.viewPager.setCurrentItem(2);
    QReaderHomeActivity.switchTab(this.activity, 2);
    int i = TimeUtils.getToday();
    String str = "setOpenDotTime--:" + i;
    DownloadHelper.log("readerTest", str);
    // The day value is written before updatePromptDot is called.
    DownloadHelper.setPrefInt("qr_open_dot_time", i);
    QReaderHomeActivity.updatePromptDot(this.activity);
    DownloadHelper.reportTabClick(this.activity, "vip_at");
  }
}
