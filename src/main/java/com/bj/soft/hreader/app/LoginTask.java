/*
 * One login attempt. start creates it and stores it on the activity so the close button can reach
 * it, then shows progress and runs it on a thread. run makes the blocking server call and always
 * posts answer to the UI thread, and answer checks the cancel flag there before touching the
 * screen.
 */
package com.bj.soft.hreader.app;

import android.widget.Toast;

import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.utils.DialogUtils;
import com.nostra13.universalimageloader.utils.UserInfoDao;

import java.io.IOException;

/**
 * Logs in to the book server off the UI thread. On the UI thread a success replaces the saved
 * user (the app keeps one), sends the login refresh with the jump URL and closes the login
 * screen; a failure toasts why. After cancel() the answer is dropped.
 */
final class LoginTask implements Runnable
{
  private final QReaderLoginActivity activity;
  private final String type;
  private final String id;
  private final String secret;
  /**
   * Set by cancel; once true, answer returns without doing anything.
   */
  private volatile boolean canceled;

  private LoginTask(QReaderLoginActivity activity, String type, String id, String secret)
  {
    this.activity = activity;
    this.type = type;
    this.id = id;
    this.secret = secret;
  }

  /** Starts a login of that type ("phone", "qq", "wx") as the activity's loginTask. */
  static void start(QReaderLoginActivity activity, String type, String id, String secret)
  {
    // With no network, no task is made and any earlier loginTask stays in place.
    if (!DownloadHelper.isNetworkAvailable(activity))
    {
      DialogUtils.showToast(activity, DownloadHelper.NETWORK_ERROR, Toast.LENGTH_SHORT);
      return;
    }
    // Stored before the thread starts, so cancelLoginTask can reach this attempt right away.
    activity.loginTask = new LoginTask(activity, type, id, secret);
    activity.showProgressDialog("正在登录...");
    new Thread(activity.loginTask, "thread_login").start();
  }

  void cancel()
  {
    this.canceled = true;
  }

  public final void run()
  {
    QReaderUserInfo user = null;
    String error = null;
    try
    {
      user = DownloadHelper.login(this.type, this.id, this.secret);
    }
    catch (IOException e)
    {
      // Only an IOException becomes a message; user stays null in that case.
      error = DownloadHelper.errorMessage(e);
    }
    // Copied into finals so the inner Runnable can carry them to the UI thread.
    final QReaderUserInfo result = user;
    final String msg = error;
    this.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        answer(result, msg);
      }
    });
  }

  private void answer(QReaderUserInfo user, String error)
  {
    // A cancelled attempt touches nothing: the progress dialog, the stored user and the screen
    // stay as they are.
    if (this.canceled)
      return;
    this.activity.hideProgressDialog();
    // A null user is the failure path, and the message from errorMessage is toasted.
    if (user == null)
    {
      DialogUtils.showToast(this.activity, error, Toast.LENGTH_SHORT);
      return;
    }
    // All stored users are deleted before saving, so a later queryFirstUserInfo finds this one.
    UserInfoDao.deleteAllUserInfo();
    UserInfoDao.saveUserInfo(user);
    // The broadcast carries the activity's jumpUrl and goes out before the screen finishes.
    QReaderLoginActivity.sendLoginRefreshBroadcast(this.activity, this.activity.jumpUrl);
    this.activity.finish();
  }
}
