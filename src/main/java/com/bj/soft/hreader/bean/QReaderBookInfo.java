/*
 * Row object of the book table, filled by DownloadHelper.readBook and written through bookValues.
 * It is Serializable, so it can be put into an Intent or Bundle.
 */
package com.bj.soft.hreader.bean;

import java.io.Serializable;

/**
 * A book on the shelf: one field per column of the book table.
 */
public class QReaderBookInfo implements Serializable
{
  /**
   * Fixed, so the serialized form stays readable as long as the fields keep their types.
   */
  private static final long serialVersionUID = 1L;

  public String mBookId;
  public String mBookName;
  public String mAuthor;
  public String mDescribe;
  public String mBookPublish;
  public int mBookType;
  public String mBookType2;
  // "1" marks the welfare (market app) row of the shelf
  public String mBookType3;
  public int mFileType;
  public String mBookPath;
  public String mCoverPath;
  public String mCoverURL;
  public String mChapURL;
  /**
   * 1 while new chapters are waiting and 0 otherwise, as set by DownloadHelper.setBookUpdate.
   */
  public int mHasUpdate;
  public int mFinshFlag;
  /**
   * Milliseconds since the epoch; recordBookOpened writes System.currentTimeMillis().
   */
  public long mLastOpenTime;
  public long mAddTime;
  public String mWords;
  /**
   * For server books, findBooks fills this with the chapter count, and checkBookUpdate sends it as
   * the count the app holds.
   */
  public int mChapIdlast;
  public String mExtR1;
  public String mExtR2;
  public String mExtR3;
  public String mExtR4;
  public String mExtR5;
  public String mExtR6;
  // 1 when the book has VIP chapters
  public int mIsVip;

  /**
   * mIsVip has no column in the book table, so a book read back from it gives 0 here.
   */
  public int IsVip()
  {
    return this.mIsVip;
  }
}
