/*
 * Only forwards to DialogButtonListener; the constructor takes the listener first but hands the
 * dialog first to super.
 */
package com.bj.soft.hreader.market;

import android.app.Dialog;
import android.view.View;

import com.bj.soft.hreader.utils.DialogButtonListener;

/**
 * A button of the market's prompt dialog: closes it, then runs the caller's listener, if any.
 */
final class ConfirmClickListener extends DialogButtonListener
{
  ConfirmClickListener(View.OnClickListener listener, Dialog dialog)
  {
    super(dialog, listener);
  }
}
