/*
 * Robolectric test that starts QRSearchWebActivity through its own static starter and builds it
 * from the intent captured on a plain host activity. It checks the title, the URL the web view
 * loaded, and the error view. A simulated load failure sent through the web view's client must
 * reveal the error view, and the retry button must hide it again and reload once.
 */
package com.bj.soft.hreader.bookstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRSearchWebActivityTest
{
  /**
   * Looks the id up by its resource name through AppHelper.getResId instead of a generated R
   * constant.
   */
  private static View view(Activity activity, String id)
  {
    return activity.findViewById(AppHelper.getResId(activity, "id", id));
  }

  @Test
  public void loadsTheUrlUnderTheTitleAndAFailedLoadShowsTheErrorViewWhoseRetryReloads()
  {
    String url = "http://client.bookapp.example/bs/search.html";
    Activity home = Robolectric.buildActivity(Activity.class).setup().get();
    QRSearchWebActivity.starActivity(home, url, "书城");
    // The starter only queues an intent on the host. The activity under test is then built from
    // that intent, so it sees exactly the extras the starter put in.
    Intent intent = shadowOf(home).getNextStartedActivity();
    QRSearchWebActivity activity = Robolectric.buildActivity(QRSearchWebActivity.class, intent).setup().get();
    assertEquals("书城", ((TextView) view(activity, "hreader_tv_title")).getText().toString());
    QReaderWebView webView = (QReaderWebView) view(activity, "hreader_webview");
    assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    assertEquals(View.GONE, view(activity, "hreader_net_error").getVisibility());

    // Error code -2 with a name-not-resolved description mimics a DNS failure. The client is taken
    // from the shadow, so the call reaches the handler the activity installed.
    shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", url);
    assertEquals(View.VISIBLE, view(activity, "hreader_net_error").getVisibility());
    view(activity, "hreader_btn_net_error_retry").performClick();
    assertEquals(View.GONE, view(activity, "hreader_net_error").getVisibility());
    // The count shows that one retry click reloads the page exactly once.
    assertEquals(1, shadowOf(webView).getReloadInvocations());
  }
}
