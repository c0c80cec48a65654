/*
 * Passes the dialog and null to DialogButtonListener, which does the closing; this class keeps no
 * state of its own.
 */
package com.bj.soft.hreader.app;

import android.app.Dialog;

import com.bj.soft.hreader.utils.DialogButtonListener;

/**
 * "I know" of the customer-service dialog: closes it.
 */
final class KfKnowClickListener extends DialogButtonListener
{
  KfKnowClickListener(QReaderBaseActivity activity, Dialog dialog)
  {
    super(dialog, null);
  }
}
