/*
 * Screen that lists promoted market items. onCreate looks up its views by resource name and wires
 * both the back area and the acknowledge button to the same back handler. If the network is up, it
 * shows a progress dialog and starts MarketItemsTask on a background thread; otherwise it only
 * shows a toast and leaves the list empty. The loaded items come back through showItems, which
 * closes the dialog and either fills the list or switches to the empty-state layout.
 */
package com.bj.soft.hreader.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.soft.hreader.app.QReaderBaseActivity;
import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;

import java.util.List;

public class QRMarketListAct extends QReaderBaseActivity{
	private LinearLayout backLayout;
	private TextView titleView;
	
	private LinearLayout noMoreWelfareLayout;
	private Button knowButton;
	private ListView advListView;
	private TextView noMoreWelfareText;
	
    /**
     * Starts the screen with a plain explicit intent that carries no extras.
     */
    public static void launch(Context paramContext)
    {
      Intent localIntent = new Intent(paramContext, QRMarketListAct.class);
      paramContext.startActivity(localIntent);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(AppHelper.getResId(
				getApplicationContext(), "layout", "hpay_adv_list_act"));

		backLayout = (LinearLayout) findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "hreader_ll_back"));
		advListView = (ListView) this.findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "hpay_adv_lv"));
		titleView = (TextView) findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "hreader_tv_title"));
		noMoreWelfareLayout = (LinearLayout) findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "hpay_ll_no_more_welfare"));
		noMoreWelfareText = (TextView) findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "hpay_tv_no_more_welfare"));

		knowButton = (Button) findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "hpay_btn_iknow"));
		
		backLayout.setOnClickListener(new BackClickListener(this));
		knowButton.setOnClickListener(new BackClickListener(this));

		titleView.setText("更多福利");
		// The list starts visible and the empty-state layout hidden, and showItems swaps them when
		// there is nothing to show.
		noMoreWelfareLayout.setVisibility(View.GONE);
		advListView.setVisibility(View.VISIBLE);
		
		noMoreWelfareText.setText("福利已经被领完了");
		
		if(!DownloadHelper.isNetworkAvailable(this))
		{
			Toast.makeText(this, "糟糕，网络有点不对劲，请检查网络是否连接", Toast.LENGTH_LONG).show();
		}
		else
		{
			showProgressDialog("正在获取");
			new Thread(new MarketItemsTask(this), "thread_market_items").start();
		}
	}

	/** Lists the items, or shows the no-more-welfare layout when there are none. */
	void showItems(List<QReaderMarketItem> items)
	{
		// The dialog is hidden before branching, so it never stays up after a result arrives.
		// items must be non-null, since isEmpty is called on it directly.
		hideProgressDialog();
		if (items.isEmpty())
		{
			advListView.setVisibility(View.GONE);
			noMoreWelfareLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			// Only the adapter is set here, because the list is already visible from onCreate.
			advListView.setAdapter(new MarketListAdapter(this, items));
		}
	}

}
