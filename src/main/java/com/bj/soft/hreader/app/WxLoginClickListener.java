/*
 * Handles the WeChat option of the login screen; its only action is telling the user when WeChat
 * is not available.
 */
package com.bj.soft.hreader.app;

import android.view.View;
import android.widget.Toast;

import com.bj.soft.hreader.utils.DialogUtils;

/**
 * The WeChat login option: WeChat sign-in needs the WeChat app, so without it the user is told.
 */
final class WxLoginClickListener implements View.OnClickListener
{
  private final QReaderLoginActivity activity;

  WxLoginClickListener(QReaderLoginActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    // A missing API object counts as a missing app, so the toast also shows when wxApi was never
    // created; its text asks the user to install the WeChat client.
    if (this.activity.wxApi == null || !this.activity.wxApi.isWXAppInstalled())
      DialogUtils.showToast(this.activity, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT);
  }
}
