/*
 * Tests the reading preference screen in the two modes the modify_sex extra selects. On first run
 * it demands a choice, saves it, opens the home screen and finishes. In modify mode it preselects
 * the saved choice and, after saving the new one, just closes.
 */
package com.bj.soft.hreader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QReaderSelectSexActTest
{
  private QReaderSelectSexAct start(boolean modify)
  {
    // modify is passed as the modify_sex extra, which decides the mode.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), QReaderSelectSexAct.class).putExtra("modify_sex", modify);
    return Robolectric.buildActivity(QReaderSelectSexAct.class, intent).setup().get();
  }

  private void click(QReaderSelectSexAct activity, String id)
  {
    activity.findViewById(AppHelper.getResId(activity, "id", id)).performClick();
  }

  @Test
  public void firstRunNeedsAChoiceThenSavesItAndOpensHome()
  {
    QReaderSelectSexAct activity = start(false);
    // Next with nothing chosen shows a toast and keeps the screen open.
    click(activity, "hreader_select_next_btn");
    assertEquals("请选择您的性别", ShadowToast.getTextOfLatestToast());
    assertFalse(activity.isFinishing());

    click(activity, "hreader_ll_select_women");
    click(activity, "hreader_select_next_btn");
    // Choosing women saves CW, and the home screen follows.
    assertEquals("CW", DownloadHelper.getSex());
    assertEquals(QReaderHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void modifyModeShowsTheSavedChoiceAndClosesWithTheNewOne()
  {
    DownloadHelper.saveSex("CW");
    QReaderSelectSexAct activity = start(true);
    // The saved CW shows as the selected women image, checked by the resource id the drawable was
    // created from.
    assertEquals(AppHelper.getResId(activity, "drawable", "hreader_select_women"),
        shadowOf(((android.widget.ImageView) activity.findViewById(AppHelper.getResId(activity, "id", "hreader_select_women_iv"))).getDrawable()).getCreatedFromResId());
    click(activity, "hreader_ll_select_men");
    click(activity, "hreader_select_next_btn");
    // Choosing men saves CM; in this mode the screen closes without starting another activity.
    assertEquals("CM", DownloadHelper.getSex());
    assertTrue(activity.isFinishing());
    assertEquals(null, shadowOf(activity).getNextStartedActivity());
  }
}
