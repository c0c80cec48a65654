/*
 * Click handler that starts a phone login. Both fields are trimmed and sent as id and secret, and
 * no check for empty values is made here.
 */
package com.bj.soft.hreader.app;

import android.view.View;

/**
 * The phone panel's login button: logs in with the typed phone number and verify code.
 */
final class MobileLoginButtonClickListener implements View.OnClickListener
{
  private final QReaderLoginActivity activity;

  MobileLoginButtonClickListener(QReaderLoginActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    LoginTask.start(this.activity, "phone", this.activity.phoneEdit.getText().toString().trim(),
        this.activity.verifyCodeEdit.getText().toString().trim());
  }
}
