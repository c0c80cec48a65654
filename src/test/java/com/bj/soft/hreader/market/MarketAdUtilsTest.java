/*
 * Tests MarketAdUtils against the local test server: downloading an ad APK into the APK folder,
 * and rejecting an empty URL, a missing network, and a second download of a URL that is already in
 * progress. It also tests that the confirm dialog's cancel button closes the dialog. Answers
 * records each AdDownloadCallback event as text, so a whole sequence of events can be compared as
 * one string.
 */
package com.bj.soft.hreader.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.bj.soft.hreader.TestSupport;
import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MarketAdUtilsTest
{
  private static final String APK_URL = "http://127.0.0.1:8090/apk/app.apk";

  @BeforeClass
  public static void startServer() throws Exception
  {
    TestSupport.startServer();
  }

  /** Records what the download answers. */
  static class Answers implements AdDownloadCallback
  {
    /**
     * A copy-on-write list, because callbacks can arrive on a download thread while the test
     * thread reads the list.
     */
    final List<String> got = new CopyOnWriteArrayList<String>();

    public void onStart()
    {
      got.add("start");
    }

    public void onResult(boolean success)
    {
      got.add("result " + success);
    }

    public void onError()
    {
      got.add("error");
    }
  }

  @Test
  public void downloadsTheApkIntoTheApkFolder() throws Exception
  {
    final Answers answers = new Answers();
    Answers second = new Answers();
    Context context = RuntimeEnvironment.getApplication();
    MarketAdUtils.downloadAdApk(context, APK_URL, answers);
    // Started while the first download of the same URL is still in progress, so it is answered at
    // once with an error and never reports a start.
    MarketAdUtils.downloadAdApk(context, APK_URL, second);
    assertEquals("[error]", second.got.toString());

    // A successful download answers twice, first start and then result. Waiting for two entries
    // therefore waits for the download to finish.
    TestSupport.waitFor(() -> answers.got.size() == 2);
    assertEquals("[start, result true]", answers.got.toString());
    File apk = new File(MarketAdUtils.buildApkPath(APK_URL));
    // The path built for the URL must lie inside the folder DownloadHelper reports for APKs.
    assertTrue(apk.getPath().startsWith(DownloadHelper.getApkDir()));
    // Compares the length of the file and of the server's body as decoded text, not their bytes.
    assertEquals(TestSupport.serverGet("apk/app.apk").length(), new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8").length());
  }

  @Test
  public void emptyUrlAndNoNetworkReportErrors()
  {
    Context context = RuntimeEnvironment.getApplication();
    Answers empty = new Answers();
    // An empty URL is rejected synchronously: the callback gets only an error, with no start.
    MarketAdUtils.downloadAdApk(context, "", empty);
    assertEquals("[error]", empty.got.toString());

    // Clearing the active network info makes the app see no connection. A valid URL is then
    // refused with an error before any start.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    Answers offline = new Answers();
    MarketAdUtils.downloadAdApk(context, APK_URL, offline);
    assertEquals("[error]", offline.got.toString());
  }

  @Test
  public void theConfirmDialogsCancelClosesItAndRunsTheCallersCancelListener()
  {
    Activity activity = Robolectric.setupActivity(Activity.class);
    final List<String> clicked = new CopyOnWriteArrayList<String>();
    // Each lambda records which of the caller's listeners ran.
    MarketAdUtils.showConfirmDialog(activity, "确定要下载吗?", true, v -> clicked.add("confirm"), v -> clicked.add("cancel"));
    Dialog dialog = ShadowDialog.getLatestDialog();
    dialog.findViewById(AppHelper.getResId(activity, "id", "hpay_btn_cancel")).performClick();
    // Cancel must dismiss the dialog and run only the cancel listener, never the confirm one.
    assertFalse(dialog.isShowing());
    assertEquals("[cancel]", clicked.toString());
  }
}
