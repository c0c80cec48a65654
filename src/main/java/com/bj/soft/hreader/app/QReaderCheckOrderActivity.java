/*
 * Order-check waiting screen. onCreate looks up views by resource name, starts a fresh ten-second
 * OrderCountDownTimer and shows only the countdown and wait lines; the timer's finish callback
 * later shows the prompt, confirm button and service line. Back, close, confirm and service taps
 * all send a local refresh broadcast before finishing, and onDestroy cancels the timer.
 */
package com.bj.soft.hreader.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;

public class QReaderCheckOrderActivity extends QReaderBaseActivity
{
  /**
   * These views are package-visible so that OrderCountDownTimer can change their visibility.
   */
  TextView countDownText;
  private OrderCountDownTimer countDownTimer;
  TextView waitText;
  TextView promptText;
  Button confirmButton;
  private ImageView closeButton;
  TextView serviceText;

  /**
   * A null timer is skipped, so repeated calls do nothing more, and exceptions are printed and
   * swallowed.
   */
  private void cancelCountDown()
  {
    try
    {
      if (this.countDownTimer != null)
      {
        this.countDownTimer.cancel();
        this.countDownTimer = null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void start(Context context)
  {
    context.startActivity(new Intent(context, QReaderCheckOrderActivity.class));
  }

  public static void sendRefreshBroadcast(Context context)
  {
    try
    {
      // It is sent through LocalBroadcastManager, so only receivers in this app's process that are
      // registered for the same action see it.
      LocalBroadcastManager.getInstance(context.getApplicationContext())
          .sendBroadcast(new Intent("com.reader.tiantianaikan.pay.refresh"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void onBackPressed()
  {
    super.onBackPressed();
    DownloadHelper.log("readerTest", "onBackPressed--");
    sendRefreshBroadcast(this);
    finish();
  }

  protected void onDestroy()
  {
    // The timer is cancelled here so its finish callback does not change views of a destroyed
    // activity.
    super.onDestroy();
    cancelCountDown();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    int versionCode = DownloadHelper.getVersionCode();
    DownloadHelper.log("readerDebug", "versionCode:" + versionCode);
    // setFinishOnTouchOutside(false) is only called when getVersionCode returns more than 10, so
    // in that case outside taps do not close the screen.
    if (versionCode > 10)
      setFinishOnTouchOutside(false);
    setContentView(AppHelper.getResId(getApplicationContext(), "layout", "hreader_check_order_activity"));
    this.countDownText = ((TextView)findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_tv_count_down")));
    this.waitText = ((TextView)findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_tv_summit_wait")));
    this.promptText = ((TextView)findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_tv_prompt")));
    this.confirmButton = ((Button)findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_btn_confirm")));
    this.closeButton = ((ImageView)findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_iv_dialog_close")));
    this.serviceText = ((TextView)findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_tv_kfqq")));
    // Clears any timer left from an earlier creation before starting a new one.
    cancelCountDown();
    this.countDownTimer = new OrderCountDownTimer(this, 10000L, 1000L);
    // Once started, the timer's ticks write into countDownText, which was looked up above.
    this.countDownTimer.start();
    this.countDownText.setVisibility(View.VISIBLE);
    this.waitText.setVisibility(View.VISIBLE);
    this.promptText.setText("温馨提示:充值已完成，请返回到阅读界面继续阅读");
    // The span runs from the 15-character prefix length to the end of the text. An empty
    // getServiceQq value gives a zero-length span.
    SpannableString serviceLine = new SpannableString("您还有疑问请联系我们QQ客服:" + AppHelper.getServiceQq(getApplicationContext()));
    // underline only the service number after the prefix
    serviceLine.setSpan(new UnderlineSpan(), "您还有疑问请联系我们QQ客服:".length(), serviceLine.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    this.serviceText.setText(serviceLine);
    // After setup the countdown and wait lines are shown, while the prompt, confirm button and
    // service line stay hidden until onFinish.
    this.promptText.setVisibility(View.GONE);
    this.confirmButton.setVisibility(View.GONE);
    this.serviceText.setVisibility(View.GONE);
    // Confirm and close share the same closing behaviour, and each gets its own listener instance.
    this.confirmButton.setOnClickListener(new CheckOrderCloseListener(this));
    this.closeButton.setOnClickListener(new CheckOrderCloseListener(this));
    this.serviceText.setOnClickListener(new CheckOrderServiceClickListener(this));
  }
}
