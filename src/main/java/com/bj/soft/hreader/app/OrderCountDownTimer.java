/*
 * Ten-second countdown for the order-check screen. Each tick writes the remaining seconds into the
 * countdown text; at the end it hides the countdown and wait lines and shows the prompt, confirm
 * button and service line.
 */
package com.bj.soft.hreader.app;

import android.os.CountDownTimer;
import android.view.View;

final class OrderCountDownTimer extends CountDownTimer
{
  private QReaderCheckOrderActivity activity;

  // duration and interval are fixed at 10 s / 1 s regardless of the arguments
  public OrderCountDownTimer(QReaderCheckOrderActivity paramQReaderCheckOrderActivity, long paramLong1, long paramLong2)
  {
    super(10000L, 1000L);
    this.activity = paramQReaderCheckOrderActivity;
  }

  public final void onFinish()
  {
    this.activity.countDownText.setVisibility(View.GONE);
    this.activity.waitText.setVisibility(View.GONE);
    this.activity.promptText.setVisibility(View.VISIBLE);
    this.activity.confirmButton.setVisibility(View.VISIBLE);
    this.activity.serviceText.setVisibility(View.VISIBLE);
  }

  public final void onTick(long paramLong)
  {
    // Integer division rounds the seconds down, so 9,999 ms left shows 9.
    String str = "请耐心等待" + paramLong / 1000L + "...";
    this.activity.countDownText.setText(str);
  }
}
