/*
 * Runnable that builds a new ProgressDialog on each show instead of reusing one;
 * HideProgressRunnable clears the same field.
 */
package com.bj.soft.hreader.app;

import android.app.ProgressDialog;

/**
 * Shows the activity's progress dialog with the message, replacing one that is up.
 */
final class ProgressShowRunnable implements Runnable
{
  private final QReaderBaseActivity activity;
  private final String message;

  ProgressShowRunnable(QReaderBaseActivity activity, String message)
  {
    this.activity = activity;
    this.message = message;
  }

  public final void run()
  {
    // A finishing activity gets no new dialog, and any dialog already up is left as it is.
    if (this.activity.isFinishing())
      return;
    if (this.activity.mProgressDialog != null && this.activity.mProgressDialog.isShowing())
      this.activity.mProgressDialog.dismiss();
    ProgressDialog dialog = new ProgressDialog(this.activity);
    dialog.setMessage(this.message);
    // Back can cancel the dialog, but a touch outside it cannot.
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(false);
    // Stored before show, so a hide that runs later finds it.
    this.activity.mProgressDialog = dialog;
    dialog.show();
  }
}
