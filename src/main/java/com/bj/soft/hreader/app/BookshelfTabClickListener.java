/*
 * Click handler for the bookshelf tab: it shows page 0 of the home pager, refreshes the welfare
 * view and reports the click under bookshelf_at.
 */
package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.download.DownloadHelper;

final class BookshelfTabClickListener
  implements View.OnClickListener
{
  private QReaderHomeActivity activity;

  BookshelfTabClickListener(QReaderHomeActivity paramQReaderHomeActivity)
  {
    this.activity = paramQReaderHomeActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.viewPager.setCurrentItem(0);
    this.activity.refreshWelfare();
    DownloadHelper.reportTabClick(this.activity, "bookshelf_at");
  }
}
