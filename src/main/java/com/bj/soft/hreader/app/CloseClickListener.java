/*
 * Click handler for the login screen's close button. The login is cancelled while the activity is
 * still alive, and finish comes after that.
 */
package com.bj.soft.hreader.app;

import android.view.View;

/**
 * The login screen's close button: stops a running login and leaves.
 */
final class CloseClickListener implements View.OnClickListener
{
  private final QReaderLoginActivity activity;

  CloseClickListener(QReaderLoginActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    QReaderLoginActivity.cancelLoginTask(this.activity);
    this.activity.finish();
  }
}
