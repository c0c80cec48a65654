package com.bj.soft.hreader.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.utils.DialogUtils;
import com.nostra13.universalimageloader.core.AppHelper;
import com.tendcloud.tenddata.TCAgent;

/**
 * Base activity. It reports page start and end to TCAgent, reapplies the night overlay and
 * brightness on every resume, and builds the customer-service dialogs.
 */
public abstract class QReaderBaseActivity extends Activity
{
  /**
   * Created lazily on the main looper the first time showToastChannel runs.
   */
  private Handler mHandler;
  Dialog mProgressDialog = null;
  private TextView mNightView = null;
  private WindowManager mWindowManager = null;
  long mClickCount = 0L;
  private Runnable mRunnable = new DoubleClickResetRunnable(this);

  // a second call within 500 ms shows the channel as a toast
  final void showToastChannel()
  {
    if (this.mHandler == null)
      this.mHandler = new Handler(Looper.getMainLooper());
    this.mClickCount = (1L + this.mClickCount);
    if (this.mClickCount == 1L)
    {
      this.mHandler.postDelayed(this.mRunnable, 500L);
      return;
    }
    String str = AppHelper.getChannel(getApplicationContext().getApplicationContext());
    DialogUtils.showToast(this, str, Toast.LENGTH_LONG);
    this.mClickCount = 0L;
    // Removing the pending runnable keeps it from running after the count has already been reset
    // here.
    this.mHandler.removeCallbacks(this.mRunnable);
  }

  public void hideProgressDialog()
  {
    // Posted to the UI thread, so this may be called from any thread.
    runOnUiThread(new HideProgressRunnable(this));
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    DownloadHelper.log("readerTest", "onDestroy");
    // the night overlay that onResume added goes with the activity
    showDayWindow();
  }

  protected void onPause()
  {
    super.onPause();
    DownloadHelper.log("readerTest", "onPause");
    // Analytics failures are logged and never stop the pause.
    try
    {
      // The page name is the runtime subclass's simple name, matching the onPageStart call in
      // onResume.
      String str2 = getClass().getSimpleName();
      String str1 = "pause name---" + str2;
      DownloadHelper.log("readerTest", str1);
      TCAgent.onPageEnd(getApplicationContext(), str2);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  protected void onResume()
  {
    super.onResume();
    DownloadHelper.log("readerTest", "onResume");
    try
    {
      String str2 = getClass().getSimpleName();
      String str1 = "onresume name---" + str2;
      DownloadHelper.log("readerTest", str1);
      TCAgent.onPageStart(this, str2);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // Reapplied on every resume, so mode changes made on another screen show up when returning.
    if (DownloadHelper.isNightMode())
      showNightWindow();
    else
      showDayWindow();
    if (DownloadHelper.isFollowSystemLight())
      DownloadHelper.setScreenLight(this, -1);
    else
      DownloadHelper.setScreenLight(this, DownloadHelper.getScreenLight(getApplicationContext()));
  }

  protected void onStop()
  {
    super.onStop();
    DownloadHelper.log("readerTest", "onStop");
    String str = "onStop name---" + getClass().getSimpleName();
    DownloadHelper.log("readerTest", str);
  }

  public void showDayWindow()
  {
    try
    {
      // removeView throws if the overlay is not attached, and the catch absorbs that.
      // mWindowManager stays set after removal, so repeat calls land in the catch.
      if (this.mWindowManager != null)
        this.mWindowManager.removeView(this.mNightView);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void showKfDialog(String paramString)
  {
    View localView = View.inflate(this, AppHelper.getResId(getApplicationContext(), "layout", "hreader_kf_dialog"), null);
    Button localButton1 = (Button)localView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_btn_dialog_ikonw"));
    Button localButton2 = (Button)localView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_btn_kfqq"));
    ((TextView)localView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "tv_current_userid"))).setText(paramString);
    TextView localTextView1 = (TextView)localView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "tv_kfwx_number"));
    ((TextView)localView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "tv_current_version"))).setText("V" + DownloadHelper.getVersionName(this));
    TextView localTextView2 = (TextView)localView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "tv_kfqq_number"));
    Dialog localDialog = DialogUtils.createDialog(this, localView, true, null);
    localButton1.setOnClickListener(new KfKnowClickListener(this, localDialog));
    ((TextView)localView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_tv_contact_us"))).setOnClickListener(new ContactUsClickListener(this));
    // Each text view is styled in its own try, so a failure on one still leaves the other and the
    // buttons wired.
    try
    {
      localTextView1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      // setFlags replaces all paint flags, so anti-aliasing has to be set again after it.
      localTextView1.getPaint().setAntiAlias(true);
      localTextView1.setOnClickListener(new KfWxClickListener(this, localTextView1));
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
    }
    try
    {
      localTextView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      localTextView2.getPaint().setAntiAlias(true);
      localTextView2.setOnClickListener(new KfQqDialogClickListener(this, localDialog, localTextView2));
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    localButton2.setOnClickListener(new KfQqDialogClickListener(this, localDialog, localTextView2));
    localDialog.show();
  }

  public void showNightWindow()
  {
    // Removes any existing overlay first, so the same view is never added twice.
    showDayWindow();
    // The overlay view is created once and reused across day and night switches.
    if (this.mNightView == null)
    {
      this.mNightView = new TextView(this);
      // translucent black overlay
      this.mNightView.setBackgroundColor(-1442840576);
    }
    // Full-screen application window, not focusable nor touchable, so touches and keys pass
    // through to the activity.
    WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
    // Kept in a field so showDayWindow can remove the overlay later.
    this.mWindowManager = ((WindowManager)getSystemService(Context.WINDOW_SERVICE));
    // y shifts the overlay 10 px up from the bottom edge.
    localLayoutParams.gravity = Gravity.BOTTOM;
    localLayoutParams.y = 10;
    try
    {
      if (this.mWindowManager != null)
        this.mWindowManager.addView(this.mNightView, localLayoutParams);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void showProgressDialog(String paramString)
  {
    // Posted to the UI thread, so this may be called from any thread.
    runOnUiThread(new ProgressShowRunnable(this, paramString));
  }

  public void showWxtsDialog(String paramString, boolean paramBoolean, View.OnClickListener paramOnClickListener1, View.OnClickListener paramOnClickListener2)
  {
    View localView = View.inflate(this, AppHelper.getResId(getApplicationContext(), "layout", "hreader_dialog_wxts"), null);
    ((TextView)localView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_tv_show_msg"))).setText(paramString);
    Button localButton1 = (Button)localView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_btn_confirm"));
    Button localButton2 = (Button)localView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_btn_cancel"));
    Dialog localDialog = DialogUtils.createDialog(this, localView, paramBoolean, null);
    localButton1.setOnClickListener(new WxtsConfirmClickListener(this, paramOnClickListener1, localDialog));
    localButton2.setOnClickListener(new DialogCancelListener(this, paramOnClickListener2, localDialog));
    localDialog.show();
  }
}
