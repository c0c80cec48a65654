/*
 * Builds title-less dialogs around a content view. showDialog inflates the prompt layout by
 * resource name, fills in its message and two buttons, and wraps each button in
 * DialogButtonListener so every press closes the dialog.
 */
package com.bj.soft.hreader.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.AppHelper;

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
    // Must come before setContentView, because Android rejects window features requested after the
    // content is set.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(view);
    dialog.setCancelable(cancelable);
    // One flag governs both the back key and touches outside the window.
    dialog.setCanceledOnTouchOutside(cancelable);
    if (cancelListener != null)
      dialog.setOnCancelListener(cancelListener);
    return dialog;
  }

  /**
   * Shows the message with a left (cancel) and a right (sure) button; each closes the dialog,
   * then runs its listener.
   */
  public static Dialog showDialog(Context context, String msg, boolean cancelable, String cancelText, String sureText,
      View.OnClickListener sureListener, View.OnClickListener cancelListener)
  {
    // The layout and view ids are found by name through AppHelper.getResId, so these names must
    // match the resource files.
    View view = View.inflate(context, AppHelper.getResId(context, "layout", "hreader_dialog_wxts"), null);
    ((TextView) view.findViewById(AppHelper.getResId(context, "id", "hreader_tv_show_msg"))).setText(msg);
    TextView cancel = (TextView) view.findViewById(AppHelper.getResId(context, "id", "hreader_btn_cancel"));
    TextView sure = (TextView) view.findViewById(AppHelper.getResId(context, "id", "hreader_btn_confirm"));
    // There is no cancel listener, so cancelling with the back key or an outside touch runs
    // neither button's listener.
    Dialog dialog = createDialog(context, view, cancelable, null);
    cancel.setText(cancelText);
    sure.setText(sureText);
    cancel.setOnClickListener(new DialogButtonListener(dialog, cancelListener));
    sure.setOnClickListener(new DialogButtonListener(dialog, sureListener));
    dialog.show();
    return dialog;
  }
}
