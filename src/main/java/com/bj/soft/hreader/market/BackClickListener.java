/*
 * Holds the list activity and finishes it on any click, so one instance can serve every button
 * that leaves.
 */
package com.bj.soft.hreader.market;

import android.view.View;

/**
 * The market list's back and "我知道了": leave the list.
 */
final class BackClickListener implements View.OnClickListener
{
  private final QRMarketListAct activity;

  BackClickListener(QRMarketListAct activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
