/*
 * Click handler for the code request. The network check and the phone read happen on the UI
 * thread; the request runs on a new thread.
 */
package com.bj.soft.hreader.app;

import android.view.View;
import android.widget.Toast;

import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.utils.DialogUtils;

/**
 * "获取验证码": asks the server, off the UI thread, to send a code to the typed phone number; a
 * refusal or a network failure is toasted.
 */
final class GetVerifyCodeClickListener implements View.OnClickListener
{
  private final QReaderLoginActivity activity;

  GetVerifyCodeClickListener(QReaderLoginActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    // With no network, nothing is sent and no thread starts.
    if (!DownloadHelper.isNetworkAvailable(this.activity))
    {
      DialogUtils.showToast(this.activity, DownloadHelper.NETWORK_ERROR, Toast.LENGTH_SHORT);
      return;
    }
    // Read and trimmed here on the UI thread, so the worker only gets the string; an empty number
    // is still sent.
    final String phone = this.activity.phoneEdit.getText().toString().trim();
    new Thread(new Runnable()
    {
      public void run()
      {
        final String error = DownloadHelper.requestVerifyCode(phone);
        // A null answer means the request went through, and nothing is shown; only an error
        // message is posted back to the UI thread.
        if (error != null)
          activity.runOnUiThread(new Runnable()
          {
            public void run()
            {
              DialogUtils.showToast(activity, error, Toast.LENGTH_SHORT);
            }
          });
      }
    }, "thread_verify_code").start();
  }
}
