/*
 * Exercises DownloadHelper.checkUserAssert against the local test server, which is started once
 * per class. The download helper makes one chapter request, collects whichever callback fires into
 * a list, and waits until an answer arrives. Tests register a user and save it through
 * UserInfoDao. A free chapter must then be written to its file and marked downloaded, and a VIP
 * chapter must be refused to that user with the up-to-limit code. The same chapter must be
 * delivered once the server flags the user as VIP.
 */
package com.bj.soft.hreader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bj.soft.hreader.TestSupport;
import com.bj.soft.hreader.reader.BookFileHelper;
import com.nostra13.universalimageloader.utils.UserInfoDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest
{
  @BeforeClass
  public static void startServer() throws Exception
  {
    TestSupport.startServer();
  }

  private List<String> download(String bookId, int chapId) throws Exception
  {
    // Success adds "ok" and a refusal adds "<code> <msg>", so the list's text shows which answer
    // came back.
    final List<String> answers = new ArrayList<String>();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    DownloadHelper.checkUserAssert(activity, bookId, chapId, 0, new DownloadHelper.OnCheckUserAssertResult()
    {
      public void onDownloadSuccessed()
      {
        answers.add("ok");
      }

      public void onNotDownload(int errorCode, String msg)
      {
        answers.add(errorCode + " " + msg);
      }
    });
    // The answer comes back asynchronously, so the test polls until the first entry appears.
    TestSupport.waitFor(() -> !answers.isEmpty());
    // Whatever the answer, the check must leave no "<bookId>_downloadChap" entry behind in
    // DownloadRegistry.downloadSet.
    assertFalse(DownloadRegistry.downloadSet.contains(bookId + "_downloadChap"));
    return answers;
  }

  @Test
  public void freeChapterIsWrittenAndVipChapterIsRefusedToNonVipUser() throws Exception
  {
    UserInfoDao.saveUserInfo(DownloadHelper.registerUser("CM"));

    assertEquals("[ok]", download("10001", 1).toString());
    File free = new File(BookFileHelper.getChapterFilePath("10001", "1"));
    assertTrue(free.length() > 0);
    assertTrue(DownloadHelper.isChapterDownloaded(BookFileHelper.getChapterKey("10001", "1")));

    List<String> vip = download("10001", 4);
    assertEquals(1, vip.size());
    // The prefix carries the error code. Passing the answer as the assertion message prints the
    // whole answer if the code differs.
    assertTrue(vip.get(0), vip.get(0).startsWith(DownloadHelper.OnCheckUserAssertResult.ON_CHECK_ASSERT_UP_TO_LIMIT + " "));
    assertTrue(vip.get(0).contains("VIP"));
    assertFalse(new File(BookFileHelper.getChapterFilePath("10001", "4")).exists());
  }

  @Test
  public void vipUserGetsTheVipChapter() throws Exception
  {
    com.bj.soft.hreader.bean.QReaderUserInfo user = DownloadHelper.registerUser("CM");
    UserInfoDao.saveUserInfo(user);
    // The server's setvip endpoint turns on the VIP flag for this user id. The reply is not used.
    TestSupport.serverGet("user/setvip?userId=" + user.mUserId + "&vip=1");
    assertEquals("[ok]", download("10001", 4).toString());
  }
}
