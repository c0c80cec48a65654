/*
 * Adapts the fetched item list to list rows. A recycled row view is reused when one is given, and
 * every part of it is refilled for the current position. The list is kept by reference, not
 * copied.
 */
package com.bj.soft.hreader.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.AppHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The market list's rows: icon, name and a download button.
 */
final class MarketListAdapter extends BaseAdapter
{
  private final QRMarketListAct activity;
  private final List<QReaderMarketItem> items;

  MarketListAdapter(QRMarketListAct activity, List<QReaderMarketItem> items)
  {
    this.activity = activity;
    this.items = items;
  }

  public final int getCount()
  {
    return this.items.size();
  }

  public final Object getItem(int position)
  {
    return this.items.get(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;
    // A new row is inflated only when no recycled view comes in; resource ids are looked up by
    // name through AppHelper on each call.
    if (view == null)
      view = View.inflate(this.activity, AppHelper.getResId(this.activity, "layout", "hpay_adv_list_item"), null);
    QReaderMarketItem item = this.items.get(position);
    ((TextView) view.findViewById(AppHelper.getResId(this.activity, "id", "hpay_tv_adv_name"))).setText(item.appShortCutName);
    ImageLoader.getInstance().displayImage(item.iconUrl, (ImageView) view.findViewById(AppHelper.getResId(this.activity, "id", "hpay_iv_adv_icon")));
    // A fresh listener is set on every bind, so a recycled row never downloads the item it showed
    // before.
    view.findViewById(AppHelper.getResId(this.activity, "id", "hpay_btn_adv_download")).setOnClickListener(new DownloadClickListener(this.activity, item));
    return view;
  }
}
