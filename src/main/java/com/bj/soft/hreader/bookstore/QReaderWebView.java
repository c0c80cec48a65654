/*
 * WebView subclass that enables JavaScript and turns WebViewClient and WebChromeClient callbacks
 * into the integer codes of QReaderWebViewLoad. Screens therefore react to every kind of load
 * event through one method.
 */
package com.bj.soft.hreader.bookstore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bj.soft.hreader.widget.HReaderViewPager;

/**
 * The app's web page view: JavaScript on, and its loads reported to a QReaderWebViewLoad.
 */
public class QReaderWebView extends WebView
{
  SwipeRefreshLayout mSwipeRefreshLayout;

  public QReaderWebView(Context context)
  {
    super(context);
  }

  public QReaderWebView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * Sets the page up; the load reports go to load. The pager, handler and name are the home
   * screen's and not used here.
   */
  public void init(Activity activity, HReaderViewPager viewPager, Handler handler, String name, final QReaderWebViewLoad load)
  {
    // init sets new clients each time, so calling it again sends all later reports to the new
    // listener.
    getSettings().setJavaScriptEnabled(true);
    setWebViewClient(new WebViewClient()
    {
      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        // For starts, finishes and history updates the URL is passed as var; receivers that only
        // need the code can ignore it.
        load.loadResult(QReaderWebView.this, 6, url);
      }

      public void onPageFinished(WebView view, String url)
      {
        load.loadResult(QReaderWebView.this, 3, url);
      }

      public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
      {
        load.loadResult(QReaderWebView.this, 4, url);
      }

      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
      {
        // This is the older error callback with an int code; only the failing URL is passed on,
        // and the code and description are dropped.
        load.loadResult(QReaderWebView.this, 0, failingUrl);
      }
    });
    setWebChromeClient(new WebChromeClient()
    {
      public void onProgressChanged(WebView view, int newProgress)
      {
        // Progress is boxed as an Integer and receivers cast var back; for example, 40 means 40
        // percent.
        load.loadResult(QReaderWebView.this, 5, Integer.valueOf(newProgress));
      }
    });
  }

  /** The pull-to-refresh layout around this page. */
  public void setmSwipeRefreshLayout(SwipeRefreshLayout layout)
  {
    this.mSwipeRefreshLayout = layout;
  }
}
