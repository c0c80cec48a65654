// Stand-in for the QQ sign-in SDK's answer listener, which cannot be had here.
package com.tencent.tauth;

public interface UiListener
{
  /** Sign-in done: the answer is a JSONObject with "openid" and "access_token". */
  void onComplete(Object response);

  void onError(String message);

  void onCancel();
}
