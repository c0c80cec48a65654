package com.nostra13.universalimageloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bj.soft.hreader.bean.QReaderUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoDaoTest
{
  @Test
  public void savedUserReadsBackIsUpdatedInPlaceAndDeleted()
  {
    QReaderUserInfo user = new QReaderUserInfo();
    user.mUserId = "100001";
    user.mToken = "t1";
    user.mIsVIP = 0;
    user.mPhone = "13800000000";
    UserInfoDao.saveUserInfo(user);
    assertEquals("t1", UserInfoDao.queryUserInfo("100001").mToken);

    user.mToken = "t2";
    user.mIsVIP = 1;
    UserInfoDao.saveUserInfo(user);
    QReaderUserInfo read = UserInfoDao.queryFirstUserInfo();
    assertEquals("100001", read.mUserId);
    assertEquals("t2", read.mToken);
    assertEquals(1, read.mIsVIP);
    assertEquals("13800000000", read.mPhone);
    assertNull(UserInfoDao.queryUserInfo("100002"));

    UserInfoDao.deleteAllUserInfo();
    assertNull(UserInfoDao.queryFirstUserInfo());
  }
}
