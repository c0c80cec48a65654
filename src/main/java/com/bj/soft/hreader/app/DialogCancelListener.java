/*
 * Adds no behaviour of its own; closing the dialog and calling the listener both happen in
 * WxtsConfirmClickListener.
 */
package com.bj.soft.hreader.app;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel of the prompt dialog: closes it, then runs the caller's listener, if any.
 */
final class DialogCancelListener extends WxtsConfirmClickListener
{
  DialogCancelListener(QReaderBaseActivity activity, View.OnClickListener listener, Dialog dialog)
  {
    super(activity, listener, dialog);
  }
}
