/*
 * Binds a row's item to a confirm prompt. Nothing downloads until the confirm button is pressed;
 * that button gets the item's download url, and no cancel action is passed.
 */
package com.bj.soft.hreader.market;

import android.view.View;

/**
 * A market row's download button: asks first, then downloads the app.
 */
final class DownloadClickListener implements View.OnClickListener
{
  private final QRMarketListAct activity;
  private final QReaderMarketItem item;

  DownloadClickListener(QRMarketListAct activity, QReaderMarketItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  public final void onClick(View view)
  {
    MarketAdUtils.showConfirmDialog(this.activity, "确定要下载" + this.item.appShortCutName + "吗?", true,
        new DownloadConfirmListener(this.activity, this.item.appDownloadUrl), null);
  }
}
