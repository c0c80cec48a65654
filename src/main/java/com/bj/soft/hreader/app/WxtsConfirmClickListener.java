/*
 * Builds the confirm handler of the prompt dialog by passing the dialog and the caller's listener
 * to DialogButtonListener, which holds the behavior.
 */
package com.bj.soft.hreader.app;

import android.app.Dialog;
import android.view.View;

import com.bj.soft.hreader.utils.DialogButtonListener;

/**
 * Confirm of the prompt dialog: closes it, then runs the caller's listener, if any.
 */
class WxtsConfirmClickListener extends DialogButtonListener
{
  WxtsConfirmClickListener(QReaderBaseActivity activity, View.OnClickListener listener, Dialog dialog)
  {
    super(dialog, listener);
  }
}
