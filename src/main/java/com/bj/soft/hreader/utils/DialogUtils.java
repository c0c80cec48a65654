package com.bj.soft.hreader.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/**
 * Toasts and plain dialogs around a content view.
 */
public final class DialogUtils
{
  public static void showToast(Context context, String text, int duration)
  {
    Toast.makeText(context, text, duration).show();
  }

  /**
   * A dialog without a title that shows the view; the caller shows it.
   */
  public static Dialog createDialog(Context context, View view, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
  {
    Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(view);
    dialog.setCancelable(cancelable);
    dialog.setCanceledOnTouchOutside(cancelable);
    if (cancelListener != null)
      dialog.setOnCancelListener(cancelListener);
    return dialog;
  }
}
