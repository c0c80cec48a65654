/*
 * Must run on a worker thread: it fetches over the network, then posts the list to the activity on
 * the UI thread.
 */
package com.bj.soft.hreader.market;

import com.bj.soft.hreader.download.DownloadHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the market items off the UI thread and shows them on it; a failed fetch shows none.
 */
final class MarketItemsTask implements Runnable
{
  private final QRMarketListAct activity;

  MarketItemsTask(QRMarketListAct activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    List<QReaderMarketItem> items;
    try
    {
      items = DownloadHelper.downloadMarketItems();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      // An IOException becomes an empty list, so showItems still runs; other exceptions are not
      // caught here.
      items = new ArrayList<QReaderMarketItem>();
    }
    // A final copy, so the inner Runnable can capture it.
    final List<QReaderMarketItem> result = items;
    this.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        activity.showItems(result);
      }
    });
  }
}
