package com.bj.soft.hreader.market;

import android.app.Dialog;
import android.view.View;

/**
 * A button of the market's prompt dialog: closes it, then runs the caller's listener, if any.
 */
final class ConfirmClickListener implements View.OnClickListener
{
  private final View.OnClickListener listener;
  private final Dialog dialog;

  ConfirmClickListener(View.OnClickListener listener, Dialog dialog)
  {
    this.listener = listener;
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
    if (this.listener != null)
      this.listener.onClick(view);
  }
}
