/*
 * Shows the page whose URL and title arrive as extras. The back and retry handlers and the load
 * listener all reach into this activity's package-visible view fields, so those fields must be set
 * before the page starts loading.
 */
package com.bj.soft.hreader.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bj.soft.hreader.app.QReaderBaseActivity;
import com.nostra13.universalimageloader.core.AppHelper;

/**
 * A web page (the search page) under a title bar with back and the title; a failed load shows
 * the network error view, whose retry reloads.
 */
public class QRSearchWebActivity extends QReaderBaseActivity
{
  QReaderWebView webView;
  ProgressBar progressBar;
  View netErrorLayout;

  /**
   * Stores the URL and title as the extras "url" and "title", which onCreate reads back.
   */
  public static void starActivity(Activity activity, String url, String title)
  {
    Intent intent = new Intent(activity, QRSearchWebActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("title", title);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The layout and view ids are found by name through AppHelper.getResId at run time rather than
    // through generated R constants.
    setContentView(AppHelper.getResId(getApplicationContext(), "layout", "hreader_search_web_act"));
    ((TextView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_tv_title"))).setText(getIntent().getStringExtra("title"));
    webView = (QReaderWebView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_webview"));
    progressBar = (ProgressBar) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_progressbar"));
    netErrorLayout = findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_net_error"));
    findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_ll_back")).setOnClickListener(new SearchBackClickListener(this));
    findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_btn_net_error_retry")).setOnClickListener(new SearchRetryClickListener(this));
    // The views are looked up before this because SearchWebViewLoadListener and the click
    // listeners read these fields. init must come before loadUrl so the first page's start and
    // progress reports reach the listener.
    webView.init(this, null, null, "", new SearchWebViewLoadListener(this));
    webView.loadUrl(getIntent().getStringExtra("url"));
  }
}
