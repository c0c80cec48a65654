/*
 * Watches the verify-code field of the login screen and keeps the phone login button enabled only
 * while the field holds a code.
 */
package com.bj.soft.hreader.app;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the login button once a verify code is typed.
 */
final class VerifyCodeTextWatcher implements TextWatcher
{
  private final QReaderLoginActivity activity;

  VerifyCodeTextWatcher(QReaderLoginActivity activity)
  {
    this.activity = activity;
  }

  public final void afterTextChanged(Editable text)
  {
    // Runs after every edit, so clearing the field disables the button again; because of the trim,
    // a field holding only spaces also keeps it disabled.
    this.activity.mobileLoginButton.setEnabled(text.toString().trim().length() > 0);
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
