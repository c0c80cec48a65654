/*
 * User record passed between the server client, the user table and the screens, and Serializable
 * so it can be put into an Intent.
 */
package com.bj.soft.hreader.bean;

import java.io.Serializable;

/**
 * The signed-in user, as stored in the user_info table.
 */
public class QReaderUserInfo implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * DownloadHelper.parseUser fills only the id, token, name, phone, qq, wchat, VIP flag and
   * expiry, gold coins and sex; every other field keeps its Java default.
   */
  public String mUserId;
  public int mStatus;
  public String mUserName;
  public String mUserPwd;
  public String mHeadUrl;
  public int mGender;
  public int mAge;
  public int mUserLevel;
  public String mPhone;
  public String mEmail;
  public String mQQ;
  public String mWChat;
  /**
   * The server's integer VIP flag, taken from its isVip field.
   */
  public int mIsVIP;
  public String mVipExpireDate;
  public int mVipRemainDate;
  public int mGoldCoin1;
  public int mGoldCoin2;
  public int mIsLQJB;
  public int mLQNum;
  public String mCreateTime;
  public String mAddTime;
  public String mUpdateTime;
  public String mToken;
  public String mKeyExR1;
  public String mKeyExR2;
  public String mKeyExR3;
  public String mKeyExR4;
  public String mKeyExR5;
  public String mKeyExR6;
}
