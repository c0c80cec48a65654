/*
 * Tests the order-check screen. A countdown later gives way to a prompt, a confirm button and a
 * service contact line. There are three ways out, confirm, the close icon and back, and each must
 * send exactly one pay refresh broadcast and finish the activity. Time moves by idling
 * Robolectric's main looper for set durations, not by real waiting.
 */
package com.bj.soft.hreader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class QReaderCheckOrderActivityTest
{
  private View view(QReaderCheckOrderActivity activity, String id)
  {
    // Finds a view by its resource name through AppHelper instead of generated ids.
    return activity.findViewById(AppHelper.getResId(activity, "id", id));
  }

  @Test
  public void countsDownThenShowsPromptConfirmAndService()
  {
    QReaderCheckOrderActivity activity = Robolectric.buildActivity(QReaderCheckOrderActivity.class).setup().get();
    assertEquals(View.VISIBLE, view(activity, "hreader_tv_count_down").getVisibility());
    assertEquals(View.GONE, view(activity, "hreader_btn_confirm").getVisibility());
    // Three seconds in, the countdown is still showing and its text has the expected waiting
    // prefix.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertTrue(((TextView) view(activity, "hreader_tv_count_down")).getText().toString().startsWith("请耐心等待"));

    // Eleven seconds in total, the countdown is gone and the prompt, confirm button and contact
    // line show.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    assertEquals(View.GONE, view(activity, "hreader_tv_count_down").getVisibility());
    assertEquals(View.VISIBLE, view(activity, "hreader_tv_prompt").getVisibility());
    assertEquals(View.VISIBLE, view(activity, "hreader_btn_confirm").getVisibility());
    assertEquals(View.VISIBLE, view(activity, "hreader_tv_kfqq").getVisibility());
    // The contact line ends with the number AppHelper.getServiceQq returns.
    assertTrue(((TextView) view(activity, "hreader_tv_kfqq")).getText().toString().endsWith(AppHelper.getServiceQq(activity)));
  }

  @Test
  public void confirmCloseAndBackEachSendPayRefreshAndFinish()
  {
    final AtomicInteger refreshes = new AtomicInteger();
    Context context = org.robolectric.RuntimeEnvironment.getApplication();
    // This local receiver counts every pay refresh. It stays registered through all three loops,
    // so each check compares against the count taken just before that action.
    LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context c, Intent intent)
      {
        refreshes.incrementAndGet();
      }
    }, new IntentFilter("com.reader.tiantianaikan.pay.refresh"));

    // Each action gets a fresh activity, because the previous one is finishing.
    for (String action : new String[] { "hreader_btn_confirm", "hreader_iv_dialog_close", "back" })
    {
      ActivityController<QReaderCheckOrderActivity> controller = Robolectric.buildActivity(QReaderCheckOrderActivity.class).setup();
      QReaderCheckOrderActivity activity = controller.get();
      int before = refreshes.get();
      if (action.equals("back"))
        activity.onBackPressed();
      else
        view(activity, action).performClick();
      // LocalBroadcastManager delivers through the main looper, so it is idled before the count is
      // read.
      shadowOf(Looper.getMainLooper()).idle();
      // The action name labels the failure, showing which way out missed its broadcast.
      assertEquals(action, before + 1, refreshes.get());
      assertTrue(action, activity.isFinishing());
    }
  }
}
