/*
 * Click handler that passes every tap to showToastChannel; counting taps toward the double tap
 * happens there, not here.
 */
package com.bj.soft.hreader.app;

import android.view.View;

/**
 * "Contact us" of the customer-service dialog: a double tap shows the channel.
 */
final class ContactUsClickListener implements View.OnClickListener
{
  private final QReaderBaseActivity activity;

  ContactUsClickListener(QReaderBaseActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.showToastChannel();
  }
}
