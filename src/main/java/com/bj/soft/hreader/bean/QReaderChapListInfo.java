/*
 * Holds a chapter list that callers fill through the returned list itself. It can be queried
 * either by chapter id or by position in the list.
 */
package com.bj.soft.hreader.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A book's chapter list, in reading order.
 */
public class QReaderChapListInfo implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final List<QReaderChapInfo> chapterinfos = new ArrayList<QReaderChapInfo>();

  /**
   * Returns the live list, not a copy; fetchChapterList adds chapters straight into it.
   */
  public List<QReaderChapInfo> getChapterinfos()
  {
    return this.chapterinfos;
  }

  /**
   * The chapter whose id is chapId (ids start at 1), or null.
   */
  public QReaderChapInfo getByChapterId(int chapId)
  {
    // A linear scan; if ids repeat, the first one in list order wins.
    for (QReaderChapInfo info : this.chapterinfos)
      if (info.getChapId() == chapId)
        return info;
    return null;
  }

  /**
   * The chapter at a position of the list (from 0), or null.
   */
  public QReaderChapInfo getChapterByListId(int index)
  {
    // Example: for ids 1, 2 and 3 in that order, getChapterByListId(2) and getByChapterId(3) give
    // the same chapter.
    if (index < 0 || index >= this.chapterinfos.size())
      return null;
    return this.chapterinfos.get(index);
  }
}
