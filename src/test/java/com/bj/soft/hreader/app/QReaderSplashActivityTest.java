/*
 * Tests the splash screen's three paths. A first run registers a user with the book server, then
 * opens the preference screen in first-run mode. A later run, with a user and sex saved, opens
 * home after a delay. Without a network, a dialog leads to the wireless settings.
 */
package com.bj.soft.hreader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bj.soft.hreader.TestSupport;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;
import com.nostra13.universalimageloader.utils.UserInfoDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QReaderSplashActivityTest
{
  @BeforeClass
  public static void server() throws Exception
  {
    TestSupport.startServer();
  }

  @Test
  public void firstRunRegistersWithTheServerThenAsksForTheReadingPreference() throws Exception
  {
    QReaderSplashActivity activity = Robolectric.buildActivity(QReaderSplashActivity.class).setup().get();
    // Registration and the move on both happen before finish, so waiting on isFinishing covers
    // them.
    TestSupport.waitFor(activity::isFinishing);
    QReaderUserInfo user = UserInfoDao.queryFirstUserInfo();
    // Asks the server for the saved user by id and token and expects code 0 in its JSON answer.
    assertTrue(TestSupport.serverGet("user/info?userId=" + user.mUserId + "&token=" + user.mToken).contains("\"code\":0"));
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(QReaderSelectSexAct.class.getName(), next.getComponent().getClassName());
    // The default of true makes this check fail unless the extra is present and false.
    assertFalse(next.getBooleanExtra("modify_sex", true));
  }

  @Test
  public void laterRunGoesHomeAfterTheDelay()
  {
    QReaderUserInfo user = new QReaderUserInfo();
    user.mUserId = "100001";
    // A saved user plus a saved sex make the run a later one, with no registration.
    UserInfoDao.saveUserInfo(user);
    DownloadHelper.saveSex("CW");
    QReaderSplashActivity activity = Robolectric.buildActivity(QReaderSplashActivity.class).setup().get();
    // Still open at 1.9 s and finished at 2.1 s, so the delay falls between the two.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
    assertFalse(activity.isFinishing());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertTrue(activity.isFinishing());
    assertEquals(QReaderHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void withoutNetworkTheDialogOffersTheNetworkSettings()
  {
    Context context = RuntimeEnvironment.getApplication();
    // With no active network set before the activity is created, the device looks offline from the
    // start.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    QReaderSplashActivity activity = Robolectric.buildActivity(QReaderSplashActivity.class).setup().get();
    Dialog dialog = ShadowDialog.getLatestDialog();
    TextView message = (TextView) dialog.findViewById(AppHelper.getResId(activity, "id", "hreader_tv_show_msg"));
    assertEquals("您的网络连接没有打开，去打开？", message.getText().toString());
    // Idling lets the dialog lay out, so the width below is a measured size.
    shadowOf(Looper.getMainLooper()).idle();
    // the dialog's root keeps its 280dp though inflated with no parent
    assertEquals(280 * activity.getResources().getDisplayMetrics().density, ((View) message.getParent()).getWidth(), 1F);
    // Confirm opens the wireless settings and finishes the splash screen.
    dialog.findViewById(AppHelper.getResId(activity, "id", "hreader_btn_confirm")).performClick();
    assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    assertTrue(activity.isFinishing());
  }
}
