/*
 * Click handler shared by the QQ number view and its button in the service dialog.
 */
package com.bj.soft.hreader.app;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bj.soft.hreader.download.DownloadHelper;

/**
 * The service QQ number and button: closes the dialog and opens a QQ chat with the number.
 */
final class KfQqDialogClickListener implements View.OnClickListener
{
  private final QReaderBaseActivity activity;
  private final Dialog dialog;
  private final TextView numberView;

  KfQqDialogClickListener(QReaderBaseActivity activity, Dialog dialog, TextView numberView)
  {
    this.activity = activity;
    this.dialog = dialog;
    this.numberView = numberView;
  }

  public final void onClick(View view)
  {
    // Dismissed before openQq, so the dialog is already gone when the chat opens.
    this.dialog.dismiss();
    // The number is read from the view at tap time, so the value shown is the value used.
    DownloadHelper.openQq(this.activity, this.numberView.getText().toString());
  }
}
