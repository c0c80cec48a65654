/*
 * Runnable that works on the same mProgressDialog field that ProgressShowRunnable fills.
 */
package com.bj.soft.hreader.app;

/**
 * Hides the activity's progress dialog, if one is up.
 */
final class HideProgressRunnable implements Runnable
{
  private final QReaderBaseActivity activity;

  HideProgressRunnable(QReaderBaseActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    try
    {
      // A failing dismiss is printed and ignored.
      if (this.activity.mProgressDialog != null && this.activity.mProgressDialog.isShowing())
        this.activity.mProgressDialog.dismiss();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Cleared in every case, even after a failed dismiss, so the next show starts with no dialog.
    this.activity.mProgressDialog = null;
  }
}
