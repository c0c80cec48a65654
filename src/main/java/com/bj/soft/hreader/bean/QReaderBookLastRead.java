/*
 * Plain holder of public fields with no behavior; unlike the other beans it is not Serializable.
 */
package com.bj.soft.hreader.bean;

/**
 * Where a book was last read: the chapter id and the offset (or page) inside it.
 */
public class QReaderBookLastRead
{
  public String mBookId;
  public int mChapId;
  public String mChapName;
  public int mLastOffSet;
}
