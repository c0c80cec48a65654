/*
 * Hides the home activity's progress dialog and then refreshes its welfare view.
 */
package com.bj.soft.hreader.app;

public class DialogDismisser
{
  final QReaderHomeActivity activity;

  DialogDismisser(QReaderHomeActivity paramQReaderHomeActivity)
  {
    this.activity = paramQReaderHomeActivity;
  }

  public void dismiss()
  {
    this.activity.hideProgressDialog();
    this.activity.refreshWelfare();
  }
}
