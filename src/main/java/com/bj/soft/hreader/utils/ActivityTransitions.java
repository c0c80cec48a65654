/*
 * Wraps overridePendingTransition, which only takes effect when called right after startActivity
 * or finish.
 */
package com.bj.soft.hreader.utils;

import android.app.Activity;

/**
 * The animations of a screen change.
 */
public final class ActivityTransitions
{
  public static void overrideTransition(Activity activity, int enterAnim, int exitAnim)
  {
    activity.overridePendingTransition(enterAnim, exitAnim);
  }
}
