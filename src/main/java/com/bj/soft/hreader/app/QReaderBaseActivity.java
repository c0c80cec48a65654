/*
 * Base activity for the reader screens. On resume it reports the page start to TCAgent under the
 * class's simple name, shows or removes a translucent night overlay window and sets the screen
 * brightness; on pause it reports the page end. It also offers a progress dialog shown and hidden
 * on the UI thread, a customer-service dialog, a two-button prompt dialog and a repeated-call
 * trigger that toasts the channel. The overlay's WindowManager and view are kept in fields so that
 * showDayWindow can remove what showNightWindow added.
 */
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

public abstract class QReaderBaseActivity extends Activity
{
  /**
   * Main-looper handler, created on the first showToastChannel call.
   */
  private Handler mHandler;
  Dialog mProgressDialog = null;
  /**
   * Overlay view, created once in showNightWindow and reused on later calls.
   */
  private TextView mNightView = null;
  /**
   * Stays null until showNightWindow runs; while it is null, showDayWindow does nothing.
   */
  private WindowManager mWindowManager = null;
  /**
   * Number of showToastChannel calls since the count was last reset to zero.
   */
  long mClickCount = 0L;
  private Runnable mRunnable = new DoubleClickResetRunnable(this);

  // a second call within 500 ms shows the channel as a toast
  final void showToastChannel()
  {
    if (this.mHandler == null)
      this.mHandler = new Handler(Looper.getMainLooper());
    // On the first call the count goes from 0 to 1 and the runnable is posted 500 ms ahead. On the
    // next call before a reset the count is 2, so the toast shows, the count returns to 0 and the
    // pending runnable is removed.
    this.mClickCount = (1L + this.mClickCount);
    if (this.mClickCount == 1L)
    {
      this.mHandler.postDelayed(this.mRunnable, 500L);
      return;
    }
    DialogUtils.showToast(this, AppHelper.getChannel(getApplicationContext()), Toast.LENGTH_LONG);
    this.mClickCount = 0L;
    this.mHandler.removeCallbacks(this.mRunnable);
  }

  public void hideProgressDialog()
  {
    // Posted to the UI thread so callers on any thread can hide the dialog.
    runOnUiThread(new HideProgressRunnable(this));
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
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
    // Exceptions from the analytics call are printed and swallowed, so pausing carries on.
    try
    {
      String pageName = getClass().getSimpleName();
      DownloadHelper.log("readerTest", "pause name---" + pageName);
      TCAgent.onPageEnd(getApplicationContext(), pageName);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  protected void onResume()
  {
    super.onResume();
    DownloadHelper.log("readerTest", "onResume");
    try
    {
      String pageName = getClass().getSimpleName();
      DownloadHelper.log("readerTest", "onresume name---" + pageName);
      TCAgent.onPageStart(this, pageName);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Night mode is applied on every resume, so a change made on another screen shows up here when
    // the user comes back.
    if (DownloadHelper.isNightMode())
      showNightWindow();
    else
      showDayWindow();
    // When brightness follows the system, -1 is passed; otherwise the level read from
    // getScreenLight is passed.
    if (DownloadHelper.isFollowSystemLight())
      DownloadHelper.setScreenLight(this, -1);
    else
      DownloadHelper.setScreenLight(this, DownloadHelper.getScreenLight(getApplicationContext()));
  }

  protected void onStop()
  {
    super.onStop();
    DownloadHelper.log("readerTest", "onStop");
    DownloadHelper.log("readerTest", "onStop name---" + getClass().getSimpleName());
  }

  public void showDayWindow()
  {
    // removeView throws for a view that is not attached. The catch absorbs this, so a repeat call
    // such as onDestroy after an earlier removal only prints a trace.
    try
    {
      if (this.mWindowManager != null)
        this.mWindowManager.removeView(this.mNightView);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void showKfDialog(String userId)
  {
    // Layout and view ids are resolved by name at run time through AppHelper.getResId.
    View view = View.inflate(this, AppHelper.getResId(getApplicationContext(), "layout", "hreader_kf_dialog"), null);
    Button iKnowButton = (Button)view.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_btn_dialog_ikonw"));
    Button kfQqButton = (Button)view.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_btn_kfqq"));
    ((TextView)view.findViewById(AppHelper.getResId(getApplicationContext(), "id", "tv_current_userid"))).setText(userId);
    TextView kfWxText = (TextView)view.findViewById(AppHelper.getResId(getApplicationContext(), "id", "tv_kfwx_number"));
    ((TextView)view.findViewById(AppHelper.getResId(getApplicationContext(), "id", "tv_current_version"))).setText("V" + DownloadHelper.getVersionName(this));
    TextView kfQqText = (TextView)view.findViewById(AppHelper.getResId(getApplicationContext(), "id", "tv_kfqq_number"));
    // The dialog is built cancelable, with no extra listener, before the click handlers that take
    // it.
    Dialog dialog = DialogUtils.createDialog(this, view, true, null);
    iKnowButton.setOnClickListener(new KfKnowClickListener(this, dialog));
    ((TextView)view.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_tv_contact_us"))).setOnClickListener(new ContactUsClickListener(this));
    // Each underline setup has its own try, so a failure on one number still lets the other be
    // wired.
    try
    {
      kfWxText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      kfWxText.getPaint().setAntiAlias(true);
      kfWxText.setOnClickListener(new KfWxClickListener(this, kfWxText));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      kfQqText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      kfQqText.getPaint().setAntiAlias(true);
      kfQqText.setOnClickListener(new KfQqDialogClickListener(this, dialog, kfQqText));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // The button and the underlined QQ number get the same handler type, with the same dialog and
    // text view.
    kfQqButton.setOnClickListener(new KfQqDialogClickListener(this, dialog, kfQqText));
    dialog.show();
  }

  public void showNightWindow()
  {
    // The overlay is removed first because adding a view that is already attached would throw, so
    // repeated resumes can add it again.
    showDayWindow();
    if (this.mNightView == null)
    {
      this.mNightView = new TextView(this);
      // translucent black overlay
      this.mNightView.setBackgroundColor(-1442840576);
    }
    // Full-screen application window, not focusable nor touchable, so touches and keys pass
    // through to the activity.
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
    this.mWindowManager = ((WindowManager)getSystemService(Context.WINDOW_SERVICE));
    // y shifts the overlay 10 px up from the bottom edge.
    params.gravity = Gravity.BOTTOM;
    params.y = 10;
    try
    {
      if (this.mWindowManager != null)
        this.mWindowManager.addView(this.mNightView, params);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void showProgressDialog(String message)
  {
    // Like hiding, showing is posted to the UI thread together with the message.
    runOnUiThread(new ProgressShowRunnable(this, message));
  }

  public void showWxtsDialog(String message, boolean cancelable, View.OnClickListener confirmListener, View.OnClickListener cancelListener)
  {
    View view = View.inflate(this, AppHelper.getResId(getApplicationContext(), "layout", "hreader_dialog_wxts"), null);
    ((TextView)view.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_tv_show_msg"))).setText(message);
    Button confirmButton = (Button)view.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_btn_confirm"));
    Button cancelButton = (Button)view.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_btn_cancel"));
    // The caller's cancelable flag is passed straight through to the dialog.
    Dialog dialog = DialogUtils.createDialog(this, view, cancelable, null);
    // Each button's wrapper receives the caller's listener and the dialog itself.
    confirmButton.setOnClickListener(new WxtsConfirmClickListener(this, confirmListener, dialog));
    cancelButton.setOnClickListener(new DialogCancelListener(this, cancelListener, dialog));
    dialog.show();
  }
}
