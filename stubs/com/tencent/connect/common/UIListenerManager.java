// Stand-in for the QQ SDK's activity-result router, which cannot be had here. The stand-in
// sign-in answers its listener directly, so no activity result ever carries a QQ answer.
package com.tencent.connect.common;

import android.content.Intent;

import com.tencent.tauth.UiListener;

public class UIListenerManager
{
  private static final UIListenerManager INSTANCE = new UIListenerManager();

  public static UIListenerManager getInstance()
  {
    return INSTANCE;
  }

  /** Routes an activity result to the listener; false: it is not a QQ answer. */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data, UiListener listener)
  {
    return false;
  }

  /** Hands a login result's data to the listener; a result without data is a cancel. */
  public void handleDataToListener(Intent data, UiListener listener)
  {
    // Non-null data reaches no listener here, unlike the QQ SDK, which passes the login answer on.
    if (data == null && listener != null)
      listener.onCancel();
  }
}
