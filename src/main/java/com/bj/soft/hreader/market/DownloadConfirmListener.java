/*
 * Serves both as the prompt's confirm button and as the download's callback, so the same activity
 * and url drive starting, installing and toasting.
 */
package com.bj.soft.hreader.market;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.bj.soft.hreader.utils.DialogUtils;

/**
 * The download prompt's confirm: downloads the apk, then opens its installer; a download that
 * does not start or fails is toasted.
 */
public final class DownloadConfirmListener implements View.OnClickListener, AdDownloadCallback
{
  private final Activity activity;
  private final String url;

  public DownloadConfirmListener(Activity activity, String url)
  {
    this.activity = activity;
    this.url = url;
  }

  public final void onClick(View view)
  {
    MarketAdUtils.downloadAdApk(this.activity, this.url, this);
  }

  public final void onStart()
  {
    DialogUtils.showToast(this.activity, "开始下载...", Toast.LENGTH_SHORT);
  }

  public final void onResult(final boolean success)
  {
    // onResult arrives off the UI thread, so installing or toasting is moved onto it; a failure
    // reuses onError's toast.
    this.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        if (success)
          MarketAdUtils.installApk(activity, MarketAdUtils.buildApkPath(url));
        else
          onError();
      }
    });
  }

  public final void onError()
  {
    DialogUtils.showToast(this.activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT);
  }
}
