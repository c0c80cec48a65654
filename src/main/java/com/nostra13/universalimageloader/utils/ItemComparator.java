/*
 * Compares rhs to lhs, the reverse of the usual order, so larger mLastOpenTime values sort first
 * and equal times compare as 0.
 */
package com.nostra13.universalimageloader.utils;

import com.bj.soft.hreader.bean.QReaderBookInfo;

import java.util.Comparator;

/**
 * Orders shelf books by their last open time, newest first.
 */
public class ItemComparator implements Comparator<QReaderBookInfo>
{
  @Override
  public int compare(QReaderBookInfo lhs, QReaderBookInfo rhs)
  {
    return Long.compare(rhs.mLastOpenTime, lhs.mLastOpenTime);
  }
}
