/*
 * Runnable whose only effect is to set the base activity's mClickCount back to 0, so the next tap
 * counts as the first.
 */
package com.bj.soft.hreader.app;

/**
 * Ends the double-tap window of showToastChannel: the tap count starts again.
 */
final class DoubleClickResetRunnable implements Runnable
{
  private final QReaderBaseActivity activity;

  DoubleClickResetRunnable(QReaderBaseActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    this.activity.mClickCount = 0L;
  }
}
