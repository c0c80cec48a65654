/*
 * Switches the home pager to page 1 and reports the click. The find page's web content is loaded
 * only on the first click, because the static flag stays set after that.
 */
package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;

final class FindTabClickListener
  implements View.OnClickListener
{
  private QReaderHomeActivity activity;

  FindTabClickListener(QReaderHomeActivity paramQReaderHomeActivity)
  {
    this.activity = paramQReaderHomeActivity;
  }

  public final void onClick(View paramView)
  {
    if (!QReaderHomeActivity.findPageLoaded)
    {
      // The flag is set before the load call, so every later click skips the load.
      QReaderHomeActivity.findPageLoaded = true;
      this.activity.loadFindPage("http://client.bookapp.example/bs/index.html");
    }
    this.activity.viewPager.setCurrentItem(1);
    DownloadHelper.reportTabClick(this.activity, "find_at");
  }
}
