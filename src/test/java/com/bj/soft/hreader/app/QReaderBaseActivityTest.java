/*
 * Exercises behaviour shared by the app's activities through QReaderCheckOrderActivity. It covers
 * the customer service dialog filled with the given user id and the app version. It also covers a
 * night overlay window that each resume adds or removes according to the saved night mode setting.
 */
package com.bj.soft.hreader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QReaderBaseActivityTest
{
  @Test
  public void serviceDialogShowsUserIdAndVersion()
  {
    QReaderCheckOrderActivity activity = Robolectric.buildActivity(QReaderCheckOrderActivity.class).setup().get();
    activity.showKfDialog("100042");
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    TextView userId = (TextView) dialog.findViewById(AppHelper.getResId(activity, "id", "tv_current_userid"));
    TextView version = (TextView) dialog.findViewById(AppHelper.getResId(activity, "id", "tv_current_version"));
    assertEquals("100042", userId.getText().toString());
    // The version line is the version name with a leading V.
    assertEquals("V" + DownloadHelper.getVersionName(activity), version.getText().toString());
    // The acknowledgement button closes the dialog.
    dialog.findViewById(AppHelper.getResId(activity, "id", "hreader_btn_dialog_ikonw")).performClick();
    assertTrue(!dialog.isShowing());
  }

  /**
   * Lists the views added to the context's window manager, read through Robolectric's shadow; the
   * night overlay is one of them.
   */
  private List<View> windows(Context context)
  {
    ShadowWindowManagerImpl shadow = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
    return shadow.getViews();
  }

  @Test
  public void nightOverlayFollowsNightModeOnResume()
  {
    DownloadHelper.putCommonBoolean("hreader_common_night_mode", true);
    ActivityController<QReaderCheckOrderActivity> controller = Robolectric.buildActivity(QReaderCheckOrderActivity.class).setup();
    // Taken as the baseline with the overlay on, so the test does not rely on how many other
    // windows exist.
    int withOverlay = windows(controller.get()).size();

    DownloadHelper.putCommonBoolean("hreader_common_night_mode", false);
    // Pause then resume rereads the setting; with night mode off, exactly one window fewer
    // remains.
    controller.pause().resume();
    assertEquals(withOverlay - 1, windows(controller.get()).size());

    DownloadHelper.putCommonBoolean("hreader_common_night_mode", true);
    // Turning night mode on again restores the same count, so the overlay is added once and not
    // stacked.
    controller.pause().resume();
    assertEquals(withOverlay, windows(controller.get()).size());
  }
}
