/*
 * Click handler that only toggles the visibility of two layouts; nothing is sent and nothing else
 * on the screen changes.
 */
package com.bj.soft.hreader.app;

import android.view.View;

/**
 * The mobile login option: swaps the login type chooser for the phone panel.
 */
final class MobileLoginTypeClickListener implements View.OnClickListener
{
  private final QReaderLoginActivity activity;

  MobileLoginTypeClickListener(QReaderLoginActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.selectLoginTypeLayout.setVisibility(View.GONE);
    this.activity.inputPhoneLayout.setVisibility(View.VISIBLE);
  }
}
