/*
 * Wraps a button's listener so that the dialog is dismissed first; the wrapped listener then runs
 * with the dialog already gone, and a null listener just closes it.
 */
package com.bj.soft.hreader.utils;

import android.app.Dialog;
import android.view.View;

/**
 * A button of a prompt dialog: closes it, then runs the caller's listener, if any.
 */
public class DialogButtonListener implements View.OnClickListener
{
  private final Dialog dialog;
  private final View.OnClickListener listener;

  public DialogButtonListener(Dialog dialog, View.OnClickListener listener)
  {
    this.dialog = dialog;
    this.listener = listener;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
    if (this.listener != null)
      this.listener.onClick(view);
  }
}
