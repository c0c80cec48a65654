package com.bj.soft.hreader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.bj.soft.hreader.TestSupport;
import com.bj.soft.hreader.app.QReaderLoginActivity;
import com.bj.soft.hreader.app.QReaderSelectSexAct;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;
import com.nostra13.universalimageloader.utils.UserInfoDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HReaderSettingActTest
{
  @BeforeClass
  public static void server() throws Exception
  {
    TestSupport.startServer();
  }

  private final HReaderSettingAct activity = Robolectric.buildActivity(HReaderSettingAct.class).setup().get();

  private void click(String id)
  {
    activity.findViewById(AppHelper.getResId(activity, "id", id)).performClick();
  }

  private void confirm()
  {
    ShadowDialog.getLatestDialog().findViewById(AppHelper.getResId(activity, "id", "hreader_btn_confirm")).performClick();
  }

  private int image(String id)
  {
    return shadowOf(((ImageView) activity.findViewById(AppHelper.getResId(activity, "id", id))).getDrawable()).getCreatedFromResId();
  }

  private void assertSwitch(String row, String image, Callable<Boolean> stored) throws Exception
  {
    for (int i = 0; i < 2; i++)
    {
      boolean before = stored.call();
      click(row);
      assertEquals(!before, stored.call());
      assertEquals(AppHelper.getResId(activity, "drawable", before ? "hreader_switch_off" : "hreader_switch_on"), image(image));
    }
  }

  @Test
  public void eachSwitchFlipsItsStoredValueAndImage() throws Exception
  {
    assertSwitch("delete_ll_book", "iv_delete_switch", DownloadHelper::isDeleteReadBook);
    assertSwitch("ll_night_mode", "iv_nightmode_switch", DownloadHelper::isNightMode);
    assertSwitch("follow_ll_setting_light", "iv_follow_setting_light", DownloadHelper::isFollowSystemLight);
    assertSwitch("ll_auto_buy", "iv_auto_buy_switch", DownloadHelper::isAutoBuy);
    assertSwitch("ll_show_market", "iv_show_market", DownloadHelper::isShowMarket);
    assertSwitch("ll_volume_page", "iv_volume_page_switch", DownloadHelper::isVolumePageTurn);
  }

  @Test
  public void cleanCacheEmptiesTheCacheFoldersAndToasts() throws Exception
  {
    File chapter = new File(DownloadHelper.getBookCachePath() + "10001/1.txt");
    File head = new File(DownloadHelper.getHeadCachePath() + "me.png");
    chapter.getParentFile().mkdirs();
    head.getParentFile().mkdirs();
    assertTrue(chapter.createNewFile() && head.createNewFile());
    click("ll_clean_cache");
    confirm();
    TestSupport.waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(0, new File(DownloadHelper.getBookCachePath()).list().length);
    assertEquals(0, new File(DownloadHelper.getHeadCachePath()).list().length);
  }

  @Test
  public void updateShelfMarksABookWithNewChapters() throws Exception
  {
    QReaderBookInfo book = new QReaderBookInfo();
    book.mBookId = "10002";
    book.mChapIdlast = 2;
    DownloadHelper.saveBook(book);
    click("ll_update_shelf_book");
    TestSupport.waitFor(() -> "图书已更新".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(1, DownloadHelper.findBookById("10002").mHasUpdate);
  }

  @Test
  public void readPreferenceOpensTheSexChoiceInModifyMode()
  {
    click("ll_read_preference");
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(QReaderSelectSexAct.class.getName(), intent.getComponent().getClassName());
    assertTrue(intent.getBooleanExtra("modify_sex", false));
  }

  @Test
  public void logoutDeletesTheUserAndOpensTheLoginScreen()
  {
    QReaderUserInfo user = new QReaderUserInfo();
    user.mUserId = "100007";
    UserInfoDao.saveUserInfo(user);
    click("hreader_logout_btn");
    confirm();
    assertNull(UserInfoDao.queryFirstUserInfo());
    assertEquals(QReaderLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
