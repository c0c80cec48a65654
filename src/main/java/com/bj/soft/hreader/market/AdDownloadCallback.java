package com.bj.soft.hreader.market;

/**
 * Answers of a market app download (MarketAdUtils.downloadAdApk).
 */
public interface AdDownloadCallback
{
  /** The download started. */
  void onStart();

  /** The download ended, off the UI thread: true when the apk was saved. */
  void onResult(boolean success);

  /** The download did not start: no network, no URL, or the same URL runs already. */
  void onError();
}
