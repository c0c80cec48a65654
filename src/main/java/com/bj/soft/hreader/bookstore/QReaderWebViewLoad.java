/*
 * The single callback between QReaderWebView and the screens that show its pages.
 */
package com.bj.soft.hreader.bookstore;

/**
 * What a QReaderWebView reports about its loads: result 6 started, 5 progress (var: the Integer
 * percent), 4 the visited URL changed, 3 finished, 0 failed.
 */
public interface QReaderWebViewLoad
{
  void loadResult(QReaderWebView webView, int result, Object var);
}
