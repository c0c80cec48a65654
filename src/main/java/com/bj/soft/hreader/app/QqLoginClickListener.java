/*
 * Starts QQ sign-in from the login screen, and the result comes back through the activity's
 * tencentListener.
 */
package com.bj.soft.hreader.app;

import android.view.View;

/**
 * The QQ login option: QQ sign-in answers through the activity's LoginUiListener.
 */
final class QqLoginClickListener implements View.OnClickListener
{
  private final QReaderLoginActivity activity;

  QqLoginClickListener(QReaderLoginActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    // A null tencentAuth makes the click do nothing, with no message to the user.
    if (this.activity.tencentAuth != null)
      this.activity.tencentAuth.login(this.activity, "all", this.activity.tencentListener);
  }
}
