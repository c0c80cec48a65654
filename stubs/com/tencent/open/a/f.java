// Stand-in for the QQ SDK's logger, which cannot be had here.
package com.tencent.open.a;

import android.util.Log;

public class f
{
  public static void c(String tag, String message)
  {
    Log.i(tag, message);
  }
}
