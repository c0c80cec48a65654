// Stand-in for the QQ sign-in SDK's entry point, which cannot be had here. It signs nobody in to
// QQ: a login answers at once with a new random openid and token, as a QQ account would.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent
{
  private final String appId;

  private Tencent(String appId)
  {
    this.appId = appId;
  }

  /** The sign-in entry point for an app id. */
  public static Tencent createInstance(String appId, Context context)
  {
    return new Tencent(appId);
  }

  /** Signs in: the listener gets a new openid and access token. */
  public void login(Activity activity, String scope, UiListener listener)
  {
    // Activity and scope go unused; the QQ SDK instead answers only after the user signs in.
    try
    {
      JSONObject answer = new JSONObject();
      answer.put("openid", UUID.randomUUID().toString().replace("-", ""));
      answer.put("access_token", UUID.randomUUID().toString().replace("-", ""));
      listener.onComplete(answer);
    }
    catch (Exception e)
    {
      listener.onError(e.getMessage());
    }
  }
}
