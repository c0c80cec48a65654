/*
 * Listener passed to the QQ sign-in; only a completed sign-in goes on to the book server.
 */
package com.bj.soft.hreader.app;

import android.widget.Toast;

import com.bj.soft.hreader.utils.DialogUtils;
import com.tencent.tauth.UiListener;

import org.json.JSONObject;

/**
 * The QQ sign-in's answer: its openid and access token log the user in to the book server.
 */
final class LoginUiListener implements UiListener
{
  private final QReaderLoginActivity activity;

  LoginUiListener(QReaderLoginActivity activity)
  {
    this.activity = activity;
  }

  public final void onComplete(Object response)
  {
    JSONObject answer = (JSONObject) response;
    // Missing keys become empty strings through optString, so the login is still attempted with
    // those values.
    LoginTask.start(this.activity, "qq", answer.optString("openid"), answer.optString("access_token"));
  }

  public final void onError(String message)
  {
    // The SDK's message is not shown; the user sees a fixed retry hint.
    DialogUtils.showToast(this.activity, "QQ登录失败，请稍后重试", Toast.LENGTH_SHORT);
  }

  /**
   * A cancel by the user is silent: no toast and no login.
   */
  public final void onCancel()
  {
  }
}
