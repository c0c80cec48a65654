/*
 * Opens the service dialog from the login screen. The user is read from storage here, because the
 * screen may have no signed-in user.
 */
package com.bj.soft.hreader.app;

import android.view.View;

import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.nostra13.universalimageloader.utils.UserInfoDao;

/**
 * "登录有问题?联系客服": the customer service dialog with the current user's id.
 */
final class LoginProblemClickListener implements View.OnClickListener
{
  private final QReaderLoginActivity activity;

  LoginProblemClickListener(QReaderLoginActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    QReaderUserInfo user = UserInfoDao.queryFirstUserInfo();
    // With no saved user, an empty id is passed rather than null.
    this.activity.showKfDialog(user == null ? "" : user.mUserId);
  }
}
