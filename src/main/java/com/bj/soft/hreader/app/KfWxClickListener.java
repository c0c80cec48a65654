/*
 * Click handler on the WeChat number in the service dialog; it leaves the dialog open.
 */
package com.bj.soft.hreader.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.soft.hreader.utils.DialogUtils;

/**
 * The service WeChat number: copied to the clipboard.
 */
final class KfWxClickListener implements View.OnClickListener
{
  private final QReaderBaseActivity activity;
  private final TextView numberView;

  KfWxClickListener(QReaderBaseActivity activity, TextView numberView)
  {
    this.activity = activity;
    this.numberView = numberView;
  }

  public final void onClick(View view)
  {
    ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    // The view's current text goes in as plain text under the label kf; the label only describes
    // the clip and is not part of the copied text.
    clipboard.setPrimaryClip(ClipData.newPlainText("kf", this.numberView.getText()));
    // A toast confirms the copy, since nothing else on screen changes.
    DialogUtils.showToast(this.activity, "已复制到剪贴板", Toast.LENGTH_SHORT);
  }
}
