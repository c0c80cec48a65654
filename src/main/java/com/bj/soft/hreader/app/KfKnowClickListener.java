package com.bj.soft.hreader.app;

import android.app.Dialog;
import android.view.View;

/**
 * "I know" of the customer-service dialog: closes it.
 */
final class KfKnowClickListener implements View.OnClickListener
{
  private final QReaderBaseActivity activity;
  private final Dialog dialog;

  KfKnowClickListener(QReaderBaseActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
