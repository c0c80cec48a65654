/*
 * Later days give larger values, and equal values mean the same local day; Locale.US keeps the
 * digits ASCII for parseInt.
 */
package com.bj.soft.hreader.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day values for "once a day" checks.
 */
public final class TimeUtils
{
  /** Today as yyyyMMdd, e.g. 20261216. */
  public static int getToday()
  {
    return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
  }
}
