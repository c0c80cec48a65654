package com.bj.soft.hreader.app;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm of the prompt dialog: closes it, then runs the caller's listener, if any.
 */
class WxtsConfirmClickListener implements View.OnClickListener
{
  private final QReaderBaseActivity activity;
  private final View.OnClickListener listener;
  private final Dialog dialog;

  WxtsConfirmClickListener(QReaderBaseActivity activity, View.OnClickListener listener, Dialog dialog)
  {
    this.activity = activity;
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
