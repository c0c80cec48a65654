/*
 * Handler for the home screen's action button. For tabs 0, 1 and 2 it opens the search web page
 * with a label for the current tab; for any other tab it opens settings.
 */
package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.bookstore.QRSearchWebActivity;
import com.bj.soft.hreader.setting.HReaderSettingAct;

final class SearchOrSettingClickListener
  implements View.OnClickListener
{
  private QReaderHomeActivity activity;

  SearchOrSettingClickListener(QReaderHomeActivity paramQReaderHomeActivity)
  {
    this.activity = paramQReaderHomeActivity;
  }

  public final void onClick(View paramView)
  {
    // tabs 0-2 open the search page, any other tab opens the settings
    if ((QReaderHomeActivity.currentTab != 1) && (QReaderHomeActivity.currentTab != 0) && (QReaderHomeActivity.currentTab != 2))
    {
      HReaderSettingAct.start(this.activity);
      return;
    }
    // Tab 1 gets the other label; no branch handles tab 2, so tabs 0 and 2 both keep the default
    // set here.
    String str1 = "书架";
    if (QReaderHomeActivity.currentTab == 1)
      str1 = "书城";
    else if (QReaderHomeActivity.currentTab == 0)
      str1 = "书架";
    QRSearchWebActivity.starActivity(this.activity, "http://client.bookapp.example/bs/search.html", str1);
  }
}
