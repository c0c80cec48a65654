// Stand-in for the QQ SDK's activity-result router, which cannot be had here. The stand-in
// sign-in answers its listener directly, so no activity result ever carries a QQ answer.
package com.tencent.connect.common;

import android.content.Intent;

import com.tencent.tauth.UiListener;

public class c
{
  private static final c INSTANCE = new c();

  public static c a()
  {
    return INSTANCE;
  }

  /** Routes an activity result to the listener; false: it is not a QQ answer. */
  public boolean a(int requestCode, int resultCode, Intent data, UiListener listener)
  {
    return false;
  }

  /** Hands a login result's data to the listener; a result without data is a cancel. */
  public static void a(Intent data, UiListener listener)
  {
    if (data == null && listener != null)
      listener.onCancel();
  }
}
