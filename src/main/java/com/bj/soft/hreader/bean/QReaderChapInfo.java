/*
 * Immutable value for one chapter, built by DownloadHelper.fetchChapterList from the server's
 * chapId, chapName and isVip fields.
 */
package com.bj.soft.hreader.bean;

import java.io.Serializable;

/**
 * One chapter of a book's chapter list. Chapter ids start at 1.
 */
public class QReaderChapInfo implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final int chapId;
  private final String chapName;
  /**
   * Kept as the server's integer rather than a boolean; fetchChapterList stores optInt("isVip"),
   * which is 0 when the field is missing.
   */
  private final int isVIP;

  public QReaderChapInfo(int chapId, String chapName, int isVIP)
  {
    this.chapId = chapId;
    this.chapName = chapName;
    this.isVIP = isVIP;
  }

  public int getChapId()
  {
    return this.chapId;
  }

  public String getChapName()
  {
    return this.chapName;
  }

  public int getIsVIP()
  {
    return this.isVIP;
  }
}
