/*
 * Returns null before building anything when the market is off, so callers must handle null.
 * Otherwise count passes unchanged to MarketAdUtils.buildAdBookInfo, and its result is returned as
 * is.
 */
package com.bj.soft.hreader.market;

import android.content.Context;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.download.DownloadHelper;

/**
 * The shelf's welfare row: a market app shown as a book, while the market is switched on.
 */
public final class WelfareBookProvider
{
  /** The welfare book for the count-th turn, or null when there is none to show. */
  public static QReaderBookInfo getWelfareBook(Context context, int count)
  {
    if (!DownloadHelper.isShowMarket())
      return null;
    return MarketAdUtils.buildAdBookInfo(context, count);
  }
}
