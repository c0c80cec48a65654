/*
 * Robolectric tests of QRMarketListAct against the local test server, whose market/set endpoint
 * switches the list between three items and none. With items, the rows show the server's names. A
 * row's download button followed by the dialog's confirm ends in an install intent, and its file
 * must match the stub APK byte for byte. Back then finishes the activity. With no items, the list
 * is hidden, the no-more-welfare panel appears, and its button finishes the activity.
 */
package com.bj.soft.hreader.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bj.soft.hreader.TestSupport;
import com.nostra13.universalimageloader.core.AppHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class QRMarketListActTest
{
  @BeforeClass
  public static void server() throws Exception
  {
    TestSupport.startServer();
  }

  /**
   * Resolves ids by name through AppHelper.getResId, looked up from the application, so it works
   * for row views and dialog views alike.
   */
  private static View view(View parent, String id)
  {
    return parent.findViewById(AppHelper.getResId(RuntimeEnvironment.getApplication(), "id", id));
  }

  @Test
  public void listsTheServersItemsAndADownloadFetchesAndInstallsTheApk() throws Exception
  {
    // the splash sets the image loader up in the app
    if (!ImageLoader.getInstance().isInited())
      ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    // Makes sure the server returns the item list, whatever an earlier test left set.
    TestSupport.serverGet("market/set?empty=0");
    QRMarketListAct activity = Robolectric.buildActivity(QRMarketListAct.class).setup().get();
    View root = activity.getWindow().getDecorView();
    final ListView list = (ListView) view(root, "hpay_adv_lv");
    // Rows load asynchronously, so the test waits until all three are laid out as children.
    TestSupport.waitFor(() -> list.getChildCount() == 3);
    assertEquals("天气小助手", ((TextView) view(list.getChildAt(0), "hpay_tv_adv_name")).getText().toString());
    assertEquals("单词卡片", ((TextView) view(list.getChildAt(2), "hpay_tv_adv_name")).getText().toString());

    view(list.getChildAt(0), "hpay_btn_adv_download").performClick();
    // The download button first opens a confirm dialog. Only its confirm button starts the fetch.
    view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "hpay_btn_confirm").performClick();
    // The install activity starts after the download finishes, off the test thread. Polling with
    // peek leaves the intent queued for the next line to take.
    TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent install = shadowOf(activity).getNextStartedActivity();
    // The standard MIME type for Android package files, which makes this an install request.
    assertEquals("application/vnd.android.package-archive", install.getType());
    // The downloaded file must equal, byte for byte, the app.apk in the stub server's data folder.
    assertArrayEquals(Files.readAllBytes(Paths.get("stubs/com/bj/soft/hreader/server/data/app.apk")),
        Files.readAllBytes(Paths.get(install.getData().getPath())));

    view(root, "hreader_ll_back").performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void noItemsShowsNoMoreWelfareAndIKnowFinishes() throws Exception
  {
    // The server keeps this switch between tests, so the finally block resets it to the item list
    // even if an assertion fails.
    TestSupport.serverGet("market/set?empty=1");
    try
    {
      QRMarketListAct activity = Robolectric.buildActivity(QRMarketListAct.class).setup().get();
      final View root = activity.getWindow().getDecorView();
      TestSupport.waitFor(() -> view(root, "hpay_ll_no_more_welfare").getVisibility() == View.VISIBLE);
      assertEquals(View.GONE, view(root, "hpay_adv_lv").getVisibility());
      assertEquals("福利已经被领完了", ((TextView) view(root, "hpay_tv_no_more_welfare")).getText().toString());
      view(root, "hpay_btn_iknow").performClick();
      assertTrue(activity.isFinishing());
    }
    finally
    {
      TestSupport.serverGet("market/set?empty=0");
    }
  }
}
