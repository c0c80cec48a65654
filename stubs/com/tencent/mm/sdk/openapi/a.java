// Stand-in for the WeChat SDK's API, which cannot be had here: WeChat is never installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public interface a
{
  /** Registers the app id with WeChat. */
  boolean a(String appId);

  /** Whether WeChat is installed: never, here. */
  boolean b();

  class Api implements a
  {
    Api(Context context, String appId)
    {
    }

    @Override
    public boolean a(String appId)
    {
      return false;
    }

    @Override
    public boolean b()
    {
      return false;
    }
  }
}
