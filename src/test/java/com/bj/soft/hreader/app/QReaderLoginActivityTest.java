/*
 * Tests QReaderLoginActivity with the book server. It covers phone login using an SMS code taken
 * from the server's output, the server's message for a wrong code, the QQ and WeChat buttons, and
 * the service dialog. It also covers closing while a login is in flight. Every activity opens with
 * a jumpurl extra, which a successful login must pass on in the login refresh broadcast. The
 * stored user is read back through UserInfoDao.
 */
package com.bj.soft.hreader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bj.soft.hreader.TestSupport;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.nostra13.universalimageloader.core.AppHelper;
import com.nostra13.universalimageloader.utils.UserInfoDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QReaderLoginActivityTest
{
  @BeforeClass
  public static void server() throws Exception
  {
    TestSupport.startServer();
  }

  private static View view(QReaderLoginActivity activity, String id)
  {
    return activity.findViewById(AppHelper.getResId(activity, "id", id));
  }

  private static QReaderLoginActivity start()
  {
    // The jumpurl given here is the value the refresh broadcast must carry back.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), QReaderLoginActivity.class);
    intent.putExtra("jumpurl", "http://client.bookapp.example/user/vip.html");
    return Robolectric.buildActivity(QReaderLoginActivity.class, intent).setup().get();
  }

  /** Opens the phone panel and types the phone number and the code. */
  private static void typePhoneAndCode(QReaderLoginActivity activity, String phone, String code)
  {
    // The mobile icon must be clicked first, because the inputs sit in the phone layout, which
    // starts hidden.
    view(activity, "hreader_iv_login_mobile").performClick();
    ((EditText) view(activity, "hreader_edit_input_phone")).setText(phone);
    ((EditText) view(activity, "hreader_get_verify_code_edit")).setText(code);
  }

  @Test
  public void phoneLoginReplacesTheUserSendsRefreshWithJumpUrlAndFinishes() throws Exception
  {
    // A user saved earlier must be replaced, so queryFirstUserInfo afterwards returns the phone
    // login's user.
    QReaderUserInfo earlier = new QReaderUserInfo();
    earlier.mUserId = "1";
    UserInfoDao.saveUserInfo(earlier);
    final List<String> refreshes = new ArrayList<String>();
    // Collects the jumpurl of every login refresh, so both the count and the value can be checked.
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        refreshes.add(intent.getStringExtra("jumpurl"));
      }
    }, new IntentFilter("com.reader.tiantianaikan.login.refresh"));

    QReaderLoginActivity activity = start();
    assertEquals(View.GONE, view(activity, "hreader_input_phone_rl").getVisibility());
    // The mobile icon swaps the login type chooser for the hidden phone layout.
    view(activity, "hreader_iv_login_mobile").performClick();
    assertEquals(View.GONE, view(activity, "hreader_select_login_type_rl").getVisibility());
    assertEquals(View.VISIBLE, view(activity, "hreader_input_phone_rl").getVisibility());

    EditText phone = (EditText) view(activity, "hreader_edit_input_phone");
    View getCode = view(activity, "hreader_btn_get_verify_code");
    View login = view(activity, "hreader_btn_mobile_login");
    // Ten digits leave the code button disabled; eleven enable it.
    phone.setText("1380013800");
    assertFalse(getCode.isEnabled());
    phone.setText("13800138001");
    assertTrue(getCode.isEnabled());
    getCode.performClick();
    // Waits up to ten seconds for the server to print the SMS line for this phone, then uses its
    // code.
    String code = TestSupport.lastSmsCode("13800138001");
    // Login stays disabled until a code is typed.
    assertFalse(login.isEnabled());
    ((EditText) view(activity, "hreader_get_verify_code_edit")).setText(code);
    assertTrue(login.isEnabled());

    login.performClick();
    // The login runs in the background; waitFor idles the main looper until its result finishes
    // the activity.
    TestSupport.waitFor(activity::isFinishing);
    assertEquals("13800138001", UserInfoDao.queryFirstUserInfo().mPhone);
    assertEquals(1, refreshes.size());
    assertEquals("http://client.bookapp.example/user/vip.html", refreshes.get(0));
  }

  @Test
  public void wrongCodeToastsTheServersMessageAndKeepsTheScreen() throws Exception
  {
    QReaderLoginActivity activity = start();
    typePhoneAndCode(activity, "13800138002", "123456");
    view(activity, "hreader_btn_mobile_login").performClick();
    // The toast appears only after the server answers. Its text is the server's own message, and
    // no user gets saved.
    TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    assertFalse(activity.isFinishing());
    assertEquals(null, UserInfoDao.queryFirstUserInfo());
  }

  @Test
  public void qqLoginSavesTheUserAndWeChatSaysItIsNotInstalled() throws Exception
  {
    QReaderLoginActivity activity = start();
    // The WeChat button only shows a toast and stores no user.
    view(activity, "login_ll_wx").performClick();
    assertTrue(ShadowToast.getTextOfLatestToast().contains("微信"));
    assertEquals(null, UserInfoDao.queryFirstUserInfo());

    // QQ login finishes the screen and stores a user with a non-empty mQQ.
    view(activity, "login_ll_qq").performClick();
    TestSupport.waitFor(activity::isFinishing);
    assertFalse(UserInfoDao.queryFirstUserInfo().mQQ.isEmpty());
  }

  @Test
  public void problemTextShowsTheServiceDialogAndCloseDropsTheLogin() throws Exception
  {
    QReaderLoginActivity activity = start();
    view(activity, "hreader_tv_login_problem").performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // With no user saved, the dialog's user id field is empty.
    assertEquals("", ((TextView) dialog.findViewById(AppHelper.getResId(activity, "id", "tv_current_userid"))).getText().toString());
    dialog.dismiss();

    typePhoneAndCode(activity, "13800138003", "123456");
    view(activity, "hreader_btn_mobile_login").performClick();
    // Closing right after the login starts finishes the screen before the server answers.
    view(activity, "hreader_iv_dialog_close").performClick();
    assertTrue(activity.isFinishing());
    // Joins any thread named thread_login so the login's result has arrived before the check; if
    // it already ended, nothing waits.
    for (Thread thread : Thread.getAllStackTraces().keySet())
      if (thread.getName().equals("thread_login"))
        thread.join();
    // Posted work runs, and the late result must still show no toast once the screen is closed.
    ShadowLooper.idleMainLooper();
    assertEquals(null, ShadowToast.getTextOfLatestToast());
  }
}
