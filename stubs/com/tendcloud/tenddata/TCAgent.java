// Stand-in for the TalkingData analytics SDK, which cannot be had here: it only logs pages and events.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent
{
  public static void onPageStart(Context context, String page)
  {
    Log.d("TCAgent", "page start: " + page);
  }

  public static void onPageEnd(Context context, String page)
  {
    Log.d("TCAgent", "page end: " + page);
  }

  public static void onEvent(Context context, String event, String label, Map map)
  {
    Log.d("TCAgent", "event: " + event + " " + label + " " + map);
  }
}
