/*
 * Callback with a single method, used to signal that an action has completed.
 */
package com.bj.soft.hreader.app;

public abstract interface ActionCallback
{
  public abstract void onComplete();
}
