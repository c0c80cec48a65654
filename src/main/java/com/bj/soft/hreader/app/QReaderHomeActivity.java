/*
 * Runs the reader's home screen: a four-page pager holding a bookshelf list and three web-view
 * pages (find, gold/VIP and user), with bottom tabs that selectTab recolors. A separate free web
 * view is also built with its own refresh and retry handlers. Web pages load through the
 * refresh*Page helpers, which load a fixed URL the first time and reload afterwards, tracked by
 * static flags that outlive any one instance. Opening a shelf book goes through openBook, which
 * decides whether the chapter list must be downloaded (book update, missing cache, network, a cap
 * of 10 active downloads), then through openChapter, which opens a chapter file already on disk or
 * hands off to checkUserAssert with a BookLoadCallback. Deletion, book finding and the user check
 * run on named threads and report back through callback objects, while onResume re-reads the user
 * and re-queries the shelf.
 */
package com.bj.soft.hreader.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderBookLastRead;
import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.bookstore.QReaderWebView;
import com.bj.soft.hreader.bookstore.QReaderWebViewLoad;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.download.DownloadRegistry;
import com.bj.soft.hreader.lbs.LbsManager;
import com.bj.soft.hreader.market.WelfareBookProvider;
import com.bj.soft.hreader.reader.BookFileHelper;
import com.bj.soft.hreader.reader.HReaderBookActivity;
import com.bj.soft.hreader.utils.ActivityTransitions;
import com.bj.soft.hreader.utils.DialogUtils;
import com.bj.soft.hreader.utils.TimeUtils;
import com.bj.soft.hreader.widget.HReaderViewPager;
import com.nostra13.universalimageloader.core.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QReaderHomeActivity extends QReaderBaseActivity {
	// 当前选中的底部Tab
	public static int currentTab = 0;
	// 各页面是否已经首次加载过
	public static boolean findPageLoaded = false;
	public static boolean userPageLoaded = false;
	public static boolean goldPageLoaded = false;
	private TextView findText;
	private TextView bookShelfText;
	private TextView goldText;
	private TextView freeText;// 免费作品
	private ImageView findImage;
	private ImageView bookShelfImage;
	private ImageView goldImage;
	private ImageView freeImage;// 免费作品
	private TextView userText;
	private ImageView userImage;
	HReaderViewPager viewPager;
	QReaderWebView findWebView;
	QReaderWebView goldWebView;
	QReaderWebView freeWebView;
	QReaderWebView userWebView;
	ProgressBar findProgressBar;
	ProgressBar goldProgressBar;
	ProgressBar freeProgressBar;
	ProgressBar userProgressBar;
	LinearLayout findNetErrorLayout;
	LinearLayout goldNetErrorLayout;
	LinearLayout freeNetErrorLayout;
	LinearLayout userNetErrorLayout;
	SwipeRefreshLayout findRefreshLayout;
	SwipeRefreshLayout goldRefreshLayout;
	SwipeRefreshLayout freeRefreshLayout;
	SwipeRefreshLayout userRefreshLayout;
	/**
	 * Starts as the empty list handed to BookShelfAdapter in onCreate; showBooks later gives the
	 * adapter whatever list it receives through setBooks.
	 */
	ArrayList bookList;
	BookShelfAdapter bookShelfAdapter;
	LinearLayout noBookLayout;
	private Button findRetryButton;
	private Button vipStoreButton;
	private Button goldRetryButton;
	private Button freeRetryButton;
	private Button userRetryButton;
    private TextView leftText;
	private ImageView rightImage;
	private ListView bookListView;
	/**
	 * Unlike the other three loaded flags, onCreate does not reset this one, so it keeps its value
	 * across instances created within the same process.
	 */
	static boolean freePageLoaded = false;
	private List pageViews = new ArrayList();
	private LinearLayout findTab;// 发现Tab布局文件
	private LinearLayout bookShelfTab; // 书架
	private LinearLayout userTab;// 个人
	private LinearLayout goldTab;
	private ImageView welfareImage;
	/**
	 * Raised by showBooks at most once per 10 seconds and passed to WelfareBookProvider, which
	 * uses it to choose the welfare book placed at the top of the shelf.
	 */
	int welfareClickCount;
	ImageView promptDotImage;
	/**
	 * When one of these flags is set, handleBackPress skips that page's web history on the next
	 * back press, clears the flag and shows the exit dialog instead.
	 */
	boolean findBackPending = false;
	boolean userBackPending = false;
	private boolean goldBackPending = false;
	QReaderUserInfo userInfo = null;
	Dialog vipDialog;
	/**
	 * Cleared by the disable*Refresh helpers and set back to true by the matching finish*Refresh
	 * helpers, which also stop the spinner.
	 */
	boolean findRefreshEnabled = true;
	boolean goldRefreshEnabled = true;
	boolean userRefreshEnabled = true;
	boolean freeRefreshEnabled = true;
	/**
	 * The same handler is given to each web view's init and to the shelf adapter.
	 */
	Handler uiHandler = new HomeMessageHandler(this);
	/**
	 * Milliseconds from System.currentTimeMillis; it starts at 0, so the first showBooks call sees
	 * an interval far above 10 seconds and counts it.
	 */
	long lastWelfareClickTime;
	/**
	 * One load listener per web view, each built with this activity and passed to that view's init
	 * in onCreate.
	 */
	private QReaderWebViewLoad findWebViewLoad = new HomeWebViewLoadListener(
			this);
	private QReaderWebViewLoad freeWebViewLoad = new FreeWebViewLoadListener(
			this);// 免费作品
	private QReaderWebViewLoad userWebViewLoad = new UserWebViewLoadListener(
			this);
	private QReaderWebViewLoad goldWebViewLoad = new GoldWebViewLoadListener(
			this);
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Registered by registerLoginReceiver for three local actions and unregistered in onDestroy.
	 */
	private LoginReceiver loginReceiver;

	/**
	 * On the first call this marks the page loaded, clears history, loads the index page and
	 * stores its URL as the view tag; on later calls it stops any load in progress and reloads the
	 * current page.
	 */
	static void refreshFreePage(QReaderHomeActivity activity) {
		if (freePageLoaded) {
			if (activity.freeWebView != null) {
				activity.freeWebView.stopLoading();
				activity.freeWebView.reload();
			}
		} else {
			freePageLoaded = true;
			activity.freeWebView.clearHistory();
			activity.freeWebView.loadUrl("http://client.bookapp.example/bs/index.html");
			activity.freeWebView.setTag("http://client.bookapp.example/bs/index.html");
		}
	}

	/**
	 * Uses the same first-load-then-reload scheme as refreshFreePage, loading the index page
	 * through loadFindPage.
	 */
	static void refreshFindPage(QReaderHomeActivity activity) {
		if (findPageLoaded) {
			if (activity.findWebView != null) {
				activity.findWebView.stopLoading();
				activity.findWebView.reload();
			}
		} else {
			findPageLoaded = true;
			activity.loadFindPage("http://client.bookapp.example/bs/index.html");
		}
	}

	// 今天还没有打开过时显示提示红点
	static void updatePromptDot(QReaderHomeActivity activity) {
		// Day stamps from TimeUtils.getToday are compared as plain ints; if no day was stored, the
		// default 0 is what gets compared.
		int today = TimeUtils.getToday();
		int openDotTime = DownloadHelper.getPrefInt("qr_open_dot_time", 0);
		DownloadHelper.logDebug("readerTest", "openDotTime:" + openDotTime);
		// Any mismatch shows the dot, so it reappears on the first check of each new day until the
		// stored day is updated to today.
		if (today != openDotTime) {
			activity.promptDotImage.setVisibility(View.VISIBLE);
		} else {
			activity.promptDotImage.setVisibility(View.GONE);
		}
	}

	/**
	 * First call loads the recommend page through loadGoldPage; later calls stop and reload
	 * whatever page the gold view is showing.
	 */
	static void refreshGoldPage(QReaderHomeActivity activity) {
		if (goldPageLoaded) {
			if (activity.goldWebView != null) {
				activity.goldWebView.stopLoading();
				activity.goldWebView.reload();
			}
		} else {
			goldPageLoaded = true;
			activity.loadGoldPage("http://client.bookapp.example/bs/recommon.html");
		}
	}

	/**
	 * First call loads the user page through loadUserPage; later calls stop and reload the current
	 * user page.
	 */
	static void refreshUserPage(QReaderHomeActivity activity) {
		if (userPageLoaded) {
			if (activity.userWebView != null) {
				activity.userWebView.stopLoading();
				activity.userWebView.reload();
			}
		} else {
			userPageLoaded = true;
			activity.loadUserPage("http://client.bookapp.example/bs/user.html");
		}
	}

	/**
	 * Only recolors the tab bar and swaps the header icons, and it does not move the pager; in
	 * each branch the selected tab's text turns #FC6840 with its press drawable, and the others
	 * turn #8A8A94 with normal drawables. Drawables are looked up by name at run time, so renaming
	 * a resource breaks only the lookup, not the build.
	 */
	private void selectTab(int tab) {
		currentTab = tab;
		// Find tab: the left header text is hidden and the right icon is search.
		if (tab == 1) {
			this.leftText.setText("返回");
			this.leftText.setVisibility(View.INVISIBLE);
			this.bookShelfText.setTextColor(Color.parseColor("#8A8A94"));
			this.userText.setTextColor(Color.parseColor("#8A8A94"));
			this.goldText.setTextColor(Color.parseColor("#8A8A94"));
			this.freeText.setTextColor(Color.parseColor("#8A8A94"));
			this.findText.setTextColor(Color.parseColor("#FC6840"));
			int i = AppHelper.getResId(getApplicationContext(),
					"drawable", "hreader_bookshelf_normal");
			int j = AppHelper.getResId(getApplicationContext(),
					"drawable", "hreader_wode_normal");
			int k = AppHelper.getResId(getApplicationContext(),
					"drawable", "hreader_find_press");
			this.bookShelfImage.setImageResource(i);
			this.userImage.setImageResource(j);
			this.findImage.setImageResource(k);
			i = AppHelper.getResId(getApplicationContext(), "drawable", "hreader_search");
			this.findImage.setImageResource(k);
			this.rightImage.setImageResource(i);
			i = AppHelper.getResId(getApplicationContext(), "drawable",
					"hreader_vip_normal");
			this.goldImage.setImageResource(i);
			i = AppHelper.getResId(getApplicationContext(),
					"drawable", "hreader_free_normal");
			this.freeImage.setImageResource(i);
		} else if (tab == 0) {
			this.leftText.setText("联系客服");
			this.leftText.setVisibility(View.VISIBLE);
			this.findText.setTextColor(Color.parseColor("#8A8A94"));
			this.userText.setTextColor(Color.parseColor("#8A8A94"));
			this.goldText.setTextColor(Color.parseColor("#8A8A94"));
			this.freeText.setTextColor(Color.parseColor("#8A8A94"));
			this.bookShelfText.setTextColor(Color.parseColor("#FC6840"));
			int i = AppHelper.getResId(getApplicationContext(),
					"drawable", "hreader_find_normal");
			this.findImage.setImageResource(i);
			int j = AppHelper.getResId(getApplicationContext(),
					"drawable", "hreader_wode_normal");
			this.userImage.setImageResource(j);
			int k = AppHelper.getResId(getApplicationContext(),
					"drawable", "hreader_bookshelf_press");
			this.bookShelfImage.setImageResource(k);
			i = AppHelper.getResId(getApplicationContext(), "drawable",
					"hreader_search");
			this.rightImage.setImageResource(i);
			i = AppHelper.getResId(getApplicationContext(), "drawable",
					"hreader_vip_normal");
			this.goldImage.setImageResource(i);
			i = AppHelper.getResId(getApplicationContext(), "drawable",
					"hreader_free_normal");
			this.freeImage.setImageResource(i);
		} else if (tab == 2) {
			this.leftText.setText("返回");
			this.leftText.setVisibility(View.INVISIBLE);
			this.findText.setTextColor(Color.parseColor("#8A8A94"));
			this.bookShelfText.setTextColor(Color.parseColor("#8A8A94"));
			this.userText.setTextColor(Color.parseColor("#8A8A94"));
			this.freeText.setTextColor(Color.parseColor("#8A8A94"));
			this.goldText.setTextColor(Color.parseColor("#FC6840"));
			int i = AppHelper.getResId(getApplicationContext(),
					"drawable", "hreader_find_normal");
			this.findImage.setImageResource(i);
			i = AppHelper.getResId(getApplicationContext(), "drawable",
					"hreader_bookshelf_normal");
			this.bookShelfImage.setImageResource(i);
			int j = AppHelper.getResId(getApplicationContext(), "drawable",
					"hreader_wode_normal");
			this.bookShelfImage.setImageResource(i);
			this.userImage.setImageResource(j);
			i = AppHelper.getResId(getApplicationContext(), "drawable",
					"hreader_search");
			this.rightImage.setImageResource(i);
			i = AppHelper.getResId(getApplicationContext(), "drawable",
					"hreader_vip_press");
			this.goldImage.setImageResource(i);
			i = AppHelper.getResId(getApplicationContext(), "drawable",
					"hreader_free_normal");
			this.freeImage.setImageResource(i);
		} else if (tab == 3) {
			leftText.setText("返回");
			leftText.setVisibility(View.INVISIBLE);
			findText.setTextColor(Color.parseColor("#8A8A94"));
			bookShelfText.setTextColor(Color.parseColor("#8A8A94"));
			goldText.setTextColor(Color.parseColor("#8A8A94"));
			freeText.setTextColor(Color.parseColor("#8A8A94"));
			userText.setTextColor(Color.parseColor("#FC6840"));
			int i = AppHelper.getResId(getApplicationContext(),
					"drawable", "hreader_find_normal");
			findImage.setImageResource(i);
			i = AppHelper.getResId(getApplicationContext(), "drawable",
					"hreader_bookshelf_normal");
			bookShelfImage.setImageResource(i);
			i = AppHelper.getResId(getApplicationContext(), "drawable",
					("hreader_wode_press"));
			userImage.setImageResource(i);
			i = AppHelper.getResId(getApplicationContext(), "drawable",
					"hreader_setting_icon");
			rightImage.setImageResource(i);
			i = AppHelper.getResId(getApplicationContext(),
					"drawable", "hreader_vip_normal");
			goldImage.setImageResource(i);
			i = AppHelper.getResId(getApplicationContext(),
					"drawable", "hreader_free_normal");
			freeImage.setImageResource(i);
		}
	}

	/**
	 * Starts a new home activity from any activity and applies the push-left enter and exit
	 * animations.
	 */
	public static void startHome(Activity activity) {
		Intent intent = new Intent(activity, QReaderHomeActivity.class);
		activity.startActivity(intent);
		ActivityTransitions.overrideTransition(activity, AppHelper.getResId(activity.getApplicationContext(), "anim",
						"hreader_push_left_in"), AppHelper.getResId(activity.getApplicationContext(), "anim",
						"hreader_push_left_out"));
	}

	/**
	 * Static entry to the private selectTab for code that holds only an activity reference.
	 */
	static void switchTab(QReaderHomeActivity activity, int tab) {
		activity.selectTab(tab);
	}

	/**
	 * Finds where to resume (last-read chapter and offset), then either downloads a fresh chapter
	 * list or opens from the cached one. Each download branch registers the book in
	 * DownloadRegistry.downloadSet before starting, so repeated taps land in the "already
	 * downloading" branch.
	 */
	static void openBook(QReaderHomeActivity activity, QReaderBookInfo bookInfo) {
		String bookId = bookInfo.mBookId;
		DownloadHelper.logDebug("readerTest", "home openbook bookid:" + bookId);
		QReaderBookLastRead lastRead = AppHelper.queryLastRead(bookId);
		// With no last-read record, reading starts at chapter id 1, offset 0.
		int chapId = 1;
		int lastOffset = 0;
		if (lastRead != null) {
			chapId = lastRead.mChapId;
			lastOffset = lastRead.mLastOffSet;
		}
		DownloadHelper.logDebug("readerTest", "home openbook chapID:" + chapId);
		DownloadHelper.logDebug("readerTest", "home openbook lastOffSet:" + lastOffset);
		int hasUpdate = bookInfo.mHasUpdate;
		boolean networkAvailable = DownloadHelper.isNetworkAvailable(QReaderApplication.context);
		DownloadHelper.logDebug("readerTest", "home openbook hasUpdate:" + hasUpdate);
		// Needs both a pending update and a network connection; an updated book opened offline
		// falls through to the cached-list branch below.
		if (hasUpdate > 0 && networkAvailable) {
			// 有更新时重新下载章节目录
			bookInfo.mHasUpdate = 0;
			// The update flag is cleared in storage and in memory before any download check, and
			// the shelf is redrawn to match.
			DownloadHelper.setBookUpdate(bookId, 0);
			activity.bookShelfAdapter.notifyDataSetChanged();
			// Ten active downloads are the cap: with 10 ids already in downloadSet, a tap only
			// shows the wait toast and starts nothing.
			if (DownloadRegistry.downloadSet.size() >= 10) {
				DialogUtils.showToast(activity, "下载中，请等待...", Toast.LENGTH_SHORT);
				DownloadHelper.logDebug("readerTest", "图书下载过多请耐心等待");
			} else if (DownloadRegistry.downloadSet.contains(bookId)) {
				DialogUtils.showToast(activity, "下载中，请等待...", Toast.LENGTH_SHORT);
				DownloadHelper.logDebug("readerTest", "图书章节目录下载中请耐心等待");
			} else {
				// The old list file is deleted before the new download, so only the newly fetched
				// list remains on disk for this book.
				activity.showProgressDialog("正在加载");
				BookFileHelper.deleteChapterList(bookId);
				DownloadRegistry.downloadSet.add(bookId);
				// The callback carries chapId and lastOffset so the reader can resume at the same
				// place once the list arrives.
				DownloadHelper.downloadChapterList(activity, bookInfo, false,
						new ChapterListLoadCallback(activity, bookInfo, chapId, lastOffset));
			}
		} else {
			// Times the local chapter-list load for the debug log only.
			long startTime = System.currentTimeMillis();
			QReaderChapListInfo chapListInfo = BookFileHelper.loadChapterList(bookId);
			boolean hasChapters = BookFileHelper.isChapterListValid(chapListInfo);
			DownloadHelper.logDebug("readerTest",
					"home openbook loadtime:" + (System.currentTimeMillis() - startTime));
			DownloadHelper.logDebug("readerTest", "home openbook has:" + hasChapters);
			// A valid cached list opens at once with showProgress true, letting openChapter show
			// its own loading dialog if it must fetch the chapter.
			if (hasChapters) {
				activity.openChapter(bookInfo, chapListInfo, chapId, lastOffset, true);
			} else if (!networkAvailable) {
				DialogUtils.showToast(activity, "糟糕，网络有点不对劲，请检查网络是否连接", Toast.LENGTH_SHORT);
			} else if (DownloadRegistry.downloadSet.size() >= 10) {
				DialogUtils.showToast(activity, "下载中，请等待...", Toast.LENGTH_SHORT);
				DownloadHelper.logDebug("readerTest", "图书下载过多请耐心等待");
			} else if (DownloadRegistry.downloadSet.contains(bookId)) {
				DialogUtils.showToast(activity, "下载中，请等待...", Toast.LENGTH_SHORT);
				DownloadHelper.logDebug("readerTest", "图书章节目录下载中请耐心等待");
			} else {
				activity.showProgressDialog("正在加载");
				BookFileHelper.deleteChapterList(bookId);
				DownloadRegistry.downloadSet.add(bookId);
				DownloadHelper.downloadChapterList(activity, bookInfo, false,
						new ChapterListLoadCallback(activity, bookInfo, chapId, lastOffset));
			}
		}
	}

	/**
	 * Removal happens only after the user confirms; RemoveBookConfirmListener gets the book and
	 * its list position.
	 */
	static void confirmRemoveBook(QReaderHomeActivity activity, QReaderBookInfo bookInfo, int position) {
		activity.showWxtsDialog("您确定删除" + bookInfo.mBookName + "？", true,
				new RemoveBookConfirmListener(activity, bookInfo, position), null);
	}

	/**
	 * Opens with showProgress false, so openChapter never shows its own loading dialog on this
	 * path.
	 */
	static void openChapterWithoutProgress(QReaderHomeActivity activity, QReaderBookInfo bookInfo,
			QReaderChapListInfo chapterListInfo, int chapId, int lastOffset, boolean showProgress) {
		activity.openChapter(bookInfo, chapterListInfo, chapId, lastOffset, false);
	}

	/**
	 * Shows a progress dialog, then deletes on a named background thread. The result comes back
	 * through DialogDismisser.
	 */
	static void deleteBook(QReaderHomeActivity activity, String bookId, int position) {
		activity.showProgressDialog("正在删除");
		DialogDismisser deleteBookCallback = new DialogDismisser(activity);
		Thread thread = new Thread(new DeleteBookRunnable(bookId, activity, deleteBookCallback));
		thread.setName("thread_delete_book");
		thread.start();
	}

	/**
	 * Despite the parameter names, currentPage is a chapter id and onscreenLastPageNumber is the
	 * saved reading offset passed through to the reader. The last chapter id is read at index size
	 * - 1, so the list must hold at least one chapter.
	 */
	final void openChapter(QReaderBookInfo bookInfo,
			QReaderChapListInfo chapterListInfo, int currentPage, int onscreenLastPageNumber, boolean showProgress) {
		final String bookId = bookInfo.mBookId;
		final int chapterListSize = chapterListInfo.getChapterinfos().size();
		DownloadHelper.logDebug("readerTest", "checkUserAssert size:"
				+ chapterListSize);
		bookInfo.mChapIdlast = chapterListInfo.getChapterByListId(
				chapterListSize - 1).getChapId();
		DownloadHelper.logDebug("readerTest", "checkUserAssert chapidLast:"
				+ bookInfo.mChapIdlast);
		// A book not yet stored is saved with add time and last-open time set to the same
		// millisecond; a stored one is updated in place.
		if (DownloadHelper.findBookById(bookId) == null) {
			long l = System.currentTimeMillis();
			bookInfo.mLastOpenTime = l;
			bookInfo.mAddTime = l;
			DownloadHelper.saveBook(bookInfo);
		} else {
			DownloadHelper.updateShelfBook(bookInfo);
		}
		// Chapter files are named by the chapter id in decimal, so chapter 5 maps to the file path
		// for "5".
		String chapterPath = BookFileHelper.getChapterFilePath(
				bookId, new StringBuilder(String.valueOf(currentPage)).toString());
		// A chapter already on disk opens straight away without touching the network, and any
		// dialog the caller showed is hidden first.
		if (new File(chapterPath).exists()) {
			hideProgressDialog();
			QReaderChapInfo chapterInfo = chapterListInfo
					.getByChapterId(currentPage);
			// An id missing from the list still opens the reader, just with an empty chapter name.
			String chapterName = "";
			if (chapterInfo != null) {
				chapterName = chapterInfo.getChapName();
			}
			DownloadHelper.logDebug("readerTest", "checkUserAssert chapName:"
					+ chapterName);
			HReaderBookActivity.startReaderActivity(this, bookInfo, bookId,
					currentPage, chapterName, onscreenLastPageNumber);
			return;
		}
		// 判断手机是否联网
		if (!DownloadHelper.isNetworkAvailable(QReaderApplication.context)) {
			hideProgressDialog();
			Toast.makeText(this, "糟糕，网络有点不对劲，请检查网络是否连接", Toast.LENGTH_SHORT).show();
			DownloadHelper.logDebug("readerTest", "糟糕，网络有点不对劲，请检查网络是否连接");
			return;
		}

		// 得到当前章节信息的类
		QReaderChapInfo targetChapterInfo = chapterListInfo
				.getByChapterId(currentPage);
		// The chapter id is not in the list, so there is nothing to download. A progress dialog
		// shown earlier by the caller is hidden.
		if (null == targetChapterInfo) {
			hideProgressDialog();
			DialogUtils.showToast(QReaderHomeActivity.this, "系统繁忙，请稍后重试！",
					Toast.LENGTH_LONG);
			return;
		}

		// The dialog goes up only after the early returns above, each of which hides any dialog
		// the caller already showed.
		if (showProgress) {
			showProgressDialog("正在加载");
		}

		// checkUserAssert receives the chapter's VIP flag; the callback keeps the same book, list,
		// chapter and offset so it can open the chapter after the check.
		BookLoadCallback bookLoadCallback = new BookLoadCallback(
				this, bookInfo, chapterListInfo, currentPage, onscreenLastPageNumber);
        DownloadHelper.checkUserAssert(this, bookId,
                currentPage, targetChapterInfo.getIsVIP(), bookLoadCallback);
	}

	/**
	 * Skipped while finishing; otherwise RefreshUiRunnable is posted to the UI thread, and an
	 * exception while posting is only printed.
	 */
	final void refreshUi() {
		if (isFinishing())
			return;
		try {
			runOnUiThread(new RefreshUiRunnable(this));
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 今天未隐藏推荐时，在书架列表最前面插入福利书
	static void showBooks(QReaderHomeActivity activity, ArrayList list) {
		DownloadHelper.logDebug("readerTest", "bookInfos:" + list);
		int hiddenTime = DownloadHelper.getPrefInt("qr_hidden_yytj_time", 0);
		DownloadHelper.logDebug("readerTest", "hiddenYytjTime:" + hiddenTime);
		int today = TimeUtils.getToday();
		QReaderBookInfo welfareBook = null;
		// The welfare book is offered only when the hide day stored under the preference key
		// differs from today.
		if (today != hiddenTime) {
			long now = System.currentTimeMillis();
			long interval = now - activity.lastWelfareClickTime;
			DownloadHelper.logDebug("readerLog", "showWelfareinterval:" + interval);
			// Example: a call 12000 ms after the last counted one raises the count and stores the
			// new time, while a call 4000 ms after it reuses the old count.
			if (interval > 10000L) {
				activity.welfareClickCount++;
				activity.lastWelfareClickTime = now;
			}
			int count = activity.welfareClickCount;
			welfareBook = WelfareBookProvider.getWelfareBook(activity.getApplicationContext(), count);
		}
		// The welfare book goes to index 0, and a null list is replaced by a new one so the book
		// can still be shown alone.
		if (welfareBook != null) {
			if (list == null) {
				list = new ArrayList();
			}
			list.add(0, welfareBook);
		}
		// The empty-shelf layout shows only when the final list, welfare book included, is null or
		// empty.
		if (list != null && list.size() > 0) {
			activity.noBookLayout.setVisibility(View.GONE);
		} else {
			activity.noBookLayout.setVisibility(View.VISIBLE);
		}
		activity.bookShelfAdapter.setBooks(list);
	}

	static void setShelfLoading(QReaderHomeActivity activity, boolean loading) {
		// 空实现
	}

	/**
	 * The loaded URL is stored as the view tag so it can be read back from the view later.
	 */
	final void loadFindPage(String url) {
		this.findWebView.clearHistory();
		this.findWebView.loadUrl(url);
		this.findWebView.setTag(url);
	}

	/**
	 * Listens on the local broadcast manager for login refresh, pay refresh and sex-check actions;
	 * any failure is printed and leaves the receiver unregistered.
	 */
	private void registerLoginReceiver() {
		try {
			this.localBroadcastManager = LocalBroadcastManager
					.getInstance(getApplicationContext());
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.reader.tiantianaikan.login.refresh");
			intentFilter.addAction("com.reader.tiantianaikan.pay.refresh");
			intentFilter.addAction("com.reader.tiantianaikan.check.sex");
			this.loginReceiver = new LoginReceiver(this, (byte) 0);
			this.localBroadcastManager.registerReceiver(this.loginReceiver,
					intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the find page spinner and marks its refresh enabled again.
	 */
	static void finishFindRefresh(QReaderHomeActivity activity) {
		activity.findRefreshLayout.setRefreshing(false);
		activity.findRefreshEnabled = true;
	}

	/**
	 * The shelf list is checked through BookShelfHolder, and the results arrive at
	 * BookUpdateListener.
	 */
	static void checkBookUpdate(QReaderHomeActivity activity, ArrayList list) {
		DownloadHelper.logDebug("readerTest", "checkBookUpdate----------");
		BookShelfHolder.checkBookUpdate(activity, list, new BookUpdateListener(activity));
	}

	final void loadUserPage(String url) {
		this.userWebView.clearHistory();
		this.userWebView.loadUrl(url);
		this.userWebView.setTag(url);
	}

	/**
	 * Back first walks the current page's web history; the shelf page (item 0) has none and goes
	 * straight to the exit dialog.
	 */
	final void handleBackPress() {
		if (this.viewPager.getCurrentItem() == 1) {
			if (this.findWebView.canGoBack() && (!this.findBackPending)) {
				this.findWebView.goBack();
				return;
			}
			this.findBackPending = false;
		} else if (this.viewPager.getCurrentItem() == 3) {
			if (this.userWebView.canGoBack() && (!this.userBackPending)) {
				this.userWebView.goBack();
				return;
			}
			this.userBackPending = false;
		} else if (this.viewPager.getCurrentItem() == 2) {
			// The gold page goes back whenever it has history and does not consult goldBackPending
			// first.
			if (this.goldWebView.canGoBack()) {
				this.goldWebView.goBack();
				return;
			}
			this.goldBackPending = false;
		}

		// Reached when no web history step was taken; ExitConfirmListener runs only if the user
		// confirms.
		showWxtsDialog("您确定要退出吗?", true,
				new ExitConfirmListener(this), null);
	}

	/**
	 * Sets the flag to false; finishFreeRefresh sets it back to true.
	 */
	static void disableFreeRefresh(QReaderHomeActivity activity, boolean enabled) {
		activity.freeRefreshEnabled = false;
	}

	final void loadGoldPage(String url) {
		this.goldWebView.clearHistory();
		this.goldWebView.loadUrl(url);
		this.goldWebView.setTag(url);
	}

	static void disableFindRefresh(QReaderHomeActivity activity, boolean enabled) {
		activity.findRefreshEnabled = false;
	}

	static void disableGoldRefresh(QReaderHomeActivity activity, boolean enabled) {
		activity.goldRefreshEnabled = false;
	}

	static void finishFreeRefresh(QReaderHomeActivity activity) {
		activity.freeRefreshLayout.setRefreshing(false);
		activity.freeRefreshEnabled = true;
	}

	static void disableUserRefresh(QReaderHomeActivity activity, boolean enabled) {
		activity.userRefreshEnabled = false;
	}

	static void finishUserRefresh(QReaderHomeActivity activity) {
		activity.userRefreshLayout.setRefreshing(false);
		activity.userRefreshEnabled = true;
	}

	static void finishGoldRefresh(QReaderHomeActivity activity) {
		activity.goldRefreshLayout.setRefreshing(false);
		activity.goldRefreshEnabled = true;
	}

	// 弹出开通VIP对话框，并记录弹出次数和日期
	static void showVipDialog(QReaderHomeActivity activity) {
		// Posts a shelf UI refresh before the dialog is built.
		activity.refreshUi();
		View view = View.inflate(activity,
				AppHelper.getResId(activity.getApplicationContext(), "layout",
						"hreader_vip_new_dialog"), null);
		activity.vipDialog = DialogUtils.createDialog(activity, view, true, null);
		int buyButtonId = AppHelper.getResId(activity.getApplicationContext(), "id",
				"btn_confirm_buy");
		ImageView cancelImage = (ImageView) view.findViewById(AppHelper.getResId(
				activity.getApplicationContext(), "id", "iv_buy_vip_cancel"));
		Button buyButton = (Button) view.findViewById(buyButtonId);
		activity.vipDialog.show();
		// The stored count goes up by one each time the dialog shows. Example: after the third
		// showing it is 3, and the check in onCreate (count below 3) stops starting the user check
		// that leads here.
		int dialogCount = DownloadHelper.getVipDialogCount() + 1;
		DownloadHelper.logDebug("readerLog", "setOPenVipDialogNum--:" + dialogCount);
		DownloadHelper.setPrefInt("qr_open_vip_dialog_number", dialogCount);
		int today = TimeUtils.getToday();
		DownloadHelper.logDebug("readerLog", "setOpenVipDialogDate--:" + today);
		DownloadHelper.setPrefInt("qr_open_vip_dialog_date", today);
		// Stretches the dialog to the full display width; if this throws, the error is printed and
		// the dialog keeps its default width.
		try {
			Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams attributes = activity.vipDialog.getWindow().getAttributes();
			attributes.width = defaultDisplay.getWidth();
			activity.vipDialog.getWindow().setAttributes(attributes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Listeners are attached after show, using views from the inflated layout held by the
		// dialog.
		cancelImage.setOnClickListener(new VipDialogCancelListener(activity));
		buyButton.setOnClickListener(new VipDialogBuyListener(activity));
	}

	/**
	 * Re-queries the shelf; BookListLoadListener gets the result, and showBooks can then insert
	 * the welfare book again.
	 */
	public final void refreshWelfare() {
		BookShelfHolder.queryBooks(this, new BookListLoadListener(this));
	}

    /**
     * Only the name is shown in the prompt; DeleteConfirmListener is built with just the activity.
     */
    protected final void confirmDeleteBook(String bookName) {
		showWxtsDialog("您确定删除" + bookName + "？", true,
				new DeleteConfirmListener(this), null);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never closes the activity directly; leaving goes through
		// handleBackPress and the exit dialog.
		DownloadHelper.logDebug("readerTest", "onBackPressed");
		handleBackPress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature ids 1 and 2 are Window.FEATURE_NO_TITLE and Window.FEATURE_PROGRESS, and they
		// must be requested before setContentView.
		requestWindowFeature(1);
		requestWindowFeature(2);

		setContentView(AppHelper.getResId(getApplicationContext(),
				"layout", "hreader_slidemenu_menu_main"));
		this.leftText = ((TextView) findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "hreader_tv_left")));
		findViewById(AppHelper.getResId(getApplicationContext(), "id",
				"bookshelf_tv_title"));
		this.rightImage = ((ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id",
						"hreader_tv_right")));
		this.findTab = ((LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id",
						"hreader_ll_find")));
		int j = AppHelper.getResId(getApplicationContext(), "id",
				"hreader_ll_bookshelf");
		this.userTab = ((LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id",
						"hreader_ll_user")));
		this.goldTab = ((LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id",
						"hreader_ll_gold")));
		this.goldText = ((TextView) findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "hreader_tv_gold")));
		this.goldImage = ((ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id",
						"hreader_iv_gold")));
		// 免费作品
		findViewById(AppHelper.getResId(getApplicationContext(), "id",
				"hreader_ll_free"));
		this.freeText = ((TextView) findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "hreader_tv_free")));
		this.freeImage = ((ImageView) findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "hreader_iv_free")));
		// 免费作品
		this.bookShelfTab = ((LinearLayout) findViewById(j));
		this.findText = ((TextView) findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "tv_find")));
		String str = getString(AppHelper.getResId(
				getApplicationContext(), "string", "hreader_vip_fee_bookstore"));
		this.findText.setText(str);
		this.bookShelfText = ((TextView) findViewById(AppHelper.getResId(getApplicationContext(), "id",
						"hreader_tv_bookshelf")));
		str = getString(AppHelper.getResId(getApplicationContext(),
				"string", "hreader_vip_fee_bookshelf"));
		this.bookShelfText.setText(str);
		this.findImage = ((ImageView) findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "hreader_iv_find")));
		this.bookShelfImage = ((ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id",
						"hreader_iv_bookshelf")));
		this.userText = ((TextView) findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "hreader_tv_user")));
		this.userImage = ((ImageView) findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "hreader_iv_user")));
		this.viewPager = ((HReaderViewPager) findViewById(AppHelper.getResId(getApplicationContext(), "id", "viewpager")));
		this.promptDotImage = ((ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id",
						"hreader_iv_prompt_dot")));

		// Pages are inflated with no parent; the pager adapter attaches them.
		LayoutInflater inflater = LayoutInflater.from(this);
		int i = AppHelper.getResId(getApplicationContext(), "layout",
				"hreader_free");
		View freeView = inflater.inflate(i, null);
		this.freeRefreshLayout = ((SwipeRefreshLayout) freeView
				.findViewById(AppHelper.getResId(
						getApplicationContext(), "id",
						"hreader_swipe_refresh")));
		this.freeWebView = ((QReaderWebView) freeView
				.findViewById(AppHelper.getResId(
						getApplicationContext(), "id", "hreader_webview4")));
		this.freeProgressBar = ((ProgressBar) freeView
				.findViewById(AppHelper.getResId(
						getApplicationContext(), "id", "hreader_progressbar4")));
		this.freeNetErrorLayout = ((LinearLayout) freeView
				.findViewById(AppHelper.getResId(
						getApplicationContext(), "id", "hreader_net_error4")));
		// View.setOnClickListener makes the view clickable even with a null listener, so taps on
		// the error layout are taken by it and do nothing.
		this.freeNetErrorLayout.setOnClickListener(null);
		this.freeProgressBar.setVisibility(View.INVISIBLE);
		// init ties each web view to the pager, the shared handler and its own load listener.
		if (this.freeWebView != null) {
			this.freeWebView.init(this, this.viewPager, this.uiHandler, "",
					this.freeWebViewLoad);
		}
		this.freeRetryButton = ((Button) freeView
				.findViewById(AppHelper.getResId(
						getApplicationContext(), "id",
						"hreader_btn_net_error_retry4")));
		i = AppHelper.getResId(getApplicationContext(), "layout",
				"hreader_wode");
		View userView = inflater.inflate(i, null);
		this.userRefreshLayout = ((SwipeRefreshLayout) userView
				.findViewById(AppHelper.getResId(
						getApplicationContext(), "id",
						"hreader_swipe_refresh")));
		int m = AppHelper.getResId(getApplicationContext(), "id",
				"hreader_webview2");// 个人中心
		// Looked up in the activity layout, not in the inflated user page.
		this.welfareImage = ((ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id",
								"hreader_more_welfare")));
		// The welfare entry starts hidden until onResume finds market apps.
		this.welfareImage.setVisibility(View.GONE);
		this.userWebView = ((QReaderWebView) userView.findViewById(m));
		this.userProgressBar = ((ProgressBar) userView
				.findViewById(AppHelper.getResId(
						getApplicationContext(), "id", "hreader_progressbar2")));
		this.userNetErrorLayout = ((LinearLayout) userView
				.findViewById(AppHelper.getResId(
						getApplicationContext(), "id", "hreader_net_error2")));
		this.userNetErrorLayout.setOnClickListener(null);
		this.userProgressBar.setVisibility(View.INVISIBLE);
		if (this.userWebView != null) {
			this.userWebView.init(this, this.viewPager, this.uiHandler, "",
					this.userWebViewLoad);
		}
		this.userRetryButton = ((Button) userView
				.findViewById(AppHelper.getResId(
						getApplicationContext(), "id",
						"hreader_btn_net_error_retry2")));
		i = AppHelper.getResId(getApplicationContext(), "layout","hreader_gold");
		View goldView = inflater.inflate(i, null);
		this.goldRefreshLayout = ((SwipeRefreshLayout) goldView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_swipe_refresh")));
		this.goldWebView = ((QReaderWebView) goldView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_webview3")));
		this.goldProgressBar = ((ProgressBar) goldView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_progressbar3")));
		this.goldNetErrorLayout = ((LinearLayout) goldView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_net_error3")));
		this.goldNetErrorLayout.setOnClickListener(null);
		this.goldProgressBar.setVisibility(View.INVISIBLE);
		if (this.goldWebView != null) {
			this.goldWebView.init(this, this.viewPager, this.uiHandler, "", this.goldWebViewLoad);
		}
		this.goldRetryButton = ((Button) goldView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_btn_net_error_retry3")));
		i = AppHelper.getResId(getApplicationContext(), "layout", "hreader_bookfind_act");
		View findView = inflater.inflate(i, null);
		this.findRefreshLayout = ((SwipeRefreshLayout) findView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_swipe_refresh")));
		this.findWebView = ((QReaderWebView) findView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_webview")));
		this.findProgressBar = ((ProgressBar) findView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_progressbar")));
		this.findNetErrorLayout = ((LinearLayout) findView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_net_error")));
		this.findNetErrorLayout.setOnClickListener(null);
		this.findProgressBar.setVisibility(View.INVISIBLE);
		if (this.findWebView != null) {
			this.findWebView.init(this, this.viewPager, this.uiHandler, "", this.findWebViewLoad);
		}
		this.findRetryButton = ((Button) findView.findViewById(AppHelper.getResId(getApplicationContext(), "id","hreader_btn_net_error_retry")));
		int k = AppHelper.getResId(getApplicationContext(), "layout", "hreader_book_shelf");
		View shelfView = inflater.inflate(k, null);
		this.noBookLayout = ((LinearLayout) shelfView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_ll_nobook")));
		// The empty-shelf layout stays hidden until showBooks decides.
		this.noBookLayout.setVisibility(View.GONE);
		this.vipStoreButton = ((Button) shelfView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_btn_vipstore")));
		this.bookListView = ((ListView) shelfView.findViewById(AppHelper.getResId(getApplicationContext(), "id", "bookshelf_listview")));
		// The order added here fixes the pager item indices used by handleBackPress and selectTab:
		// shelf 0, find 1, gold 2, user 3.
		this.pageViews.add(shelfView);
		this.pageViews.add(findView);
		this.pageViews.add(goldView);
		this.pageViews.add(userView);
		HomePagerAdapter pagerAdapter = new HomePagerAdapter(this.pageViews);
		this.viewPager.setAdapter(pagerAdapter);
		this.leftText.setOnClickListener(new ContactServiceClickListener(this));

		this.rightImage.setOnClickListener(new SearchOrSettingClickListener(this));
		this.freeRefreshLayout.setOnRefreshListener(new ShelfRefreshListener(this));
		this.freeWebView.setOnLongClickListener(new WebViewLongClickListener(this, (byte) 0));
		this.freeWebView.setOnTouchListener(new FreeWebViewTouchListener(this, (byte) 0));
		this.findTab.setOnClickListener(new FindTabClickListener(this));
		this.findRefreshLayout.setOnRefreshListener(new FindRefreshListener(this));
		this.findWebView.setOnLongClickListener(new WebViewLongClickListener(this, (byte) 0));
		this.findWebView.setOnTouchListener(new FindWebViewTouchListener(this, (byte) 0));
		this.goldTab.setOnClickListener(new VipTabClickListener(this));
		this.goldRefreshLayout.setOnRefreshListener(new VipRefreshListener(this));
		this.goldWebView.setOnTouchListener(new GoldWebViewTouchListener(this, (byte) 0));
		this.goldWebView.setOnLongClickListener(new WebViewLongClickListener(this, (byte) 0));
		this.bookShelfTab.setOnClickListener(new BookshelfTabClickListener(this));
		this.userTab.setOnClickListener(new UserTabClickListener(this));
		this.userWebView.setOnLongClickListener(new WebViewLongClickListener(this, (byte) 0));
		this.userWebView.setOnTouchListener(new UserWebViewTouchListener(this, (byte) 0));
		this.userRefreshLayout.setOnRefreshListener(new HomeRefreshListener(this));
		this.goldRetryButton.setOnClickListener(new GoldReloadClickListener(this));
		this.freeRetryButton.setOnClickListener(new FreeReloadClickListener(this));
		this.findRetryButton.setOnClickListener(new BrowserReloadClickListener(this));
		this.userRetryButton.setOnClickListener(new UserReloadClickListener(this));
		this.vipStoreButton.setOnClickListener(new BookstoreTabClickListener(this));
		this.viewPager.setOnPageChangeListener(new HomePageChangeListener(this));
		this.welfareImage.setOnClickListener(new WelfareClickListener(this));
		// The adapter shares this list and the UI handler until showBooks replaces the list.
		this.bookList = new ArrayList();
		this.bookShelfAdapter = new BookShelfAdapter(this.uiHandler, this, this.bookList);
		this.bookListView.setAdapter(this.bookShelfAdapter);
		// The static flags survive between instances, so each new home screen resets the three
		// page-loaded flags; selectTab(0) below leaves currentTab at 0.
		this.currentTab = 2;
		this.findPageLoaded = false;
		this.userPageLoaded = false;
		this.goldPageLoaded = false;
		this.viewPager.setCurrentItem(0);
		selectTab(0);
		// BookListRefreshListener receives the first shelf query.
		BookShelfHolder.queryBooks(this,new BookListRefreshListener(this));
		String string = DownloadHelper.getPrefString("qr_find_book_key", "");
		DownloadHelper.logDebug("readerTest", "getFindBook--:" + string);
		// The find-book thread starts only when the stored find-book key is empty and the network
		// is up; BookImportCallback gets its result.
		if (TextUtils.isEmpty(string)) {
			BookImportCallback   bookImportCallback=new BookImportCallback(this);
			if (DownloadHelper.isNetworkAvailable(getApplicationContext())) {
				Thread thread = new Thread(new FindBookRunnable(this,bookImportCallback));
				thread.setName("thread_findbook");
				thread.start();
			}
		}
		// Location tracking starts here and is stopped in onDestroy.
		try {
			LbsManager.getInstance().start(this);
			int dialogCount = DownloadHelper.getVipDialogCount();
			int today = TimeUtils.getToday();
			int openVipDialogDate = DownloadHelper.getPrefInt("qr_open_vip_dialog_date", 0);
			DownloadHelper.logDebug("readerLog", "openVipDialogDate:" + openVipDialogDate);
			// Example: shown 2 times, last shown on an earlier day, and a stored user with mIsVIP
			// 0, so the user-check thread starts; a VIP user or a third showing skips it.
			if ((dialogCount < 3) && (today != openVipDialogDate)) {
				QReaderUserInfo qrUserInfo = com.nostra13.universalimageloader.utils.UserInfoDao.queryFirstUserInfo();
				if ((qrUserInfo != null) && (qrUserInfo.mIsVIP == 0)) {
					CheckUserInfoListener checkUserInfoListener = new
                            CheckUserInfoListener(this, (byte) 0);
					Thread thread = new Thread(new CheckUserInfoRunnable(this,checkUserInfoListener));
					thread.setName("thread_check_user_info");
					thread.start();
				}
			}
			int resIdPrimary = AppHelper.getResId(
					getApplicationContext(), "color", "qreader_color_primary");
			int resIdPrimaryDark = AppHelper.getResId(
					getApplicationContext(), "color", "qreader_color_primary_dark");
			int resIdAccent = AppHelper.getResId(
					getApplicationContext(), "color", "qreader_color_accent");

			// Each web view gets its own swipe layout, and all four layouts share the same three
			// spinner colors.
			findWebView.setmSwipeRefreshLayout(findRefreshLayout);
			findRefreshLayout.setColorSchemeResources(resIdPrimary,
					resIdPrimaryDark, resIdAccent);
			goldWebView.setmSwipeRefreshLayout(goldRefreshLayout);
			goldRefreshLayout.setColorSchemeResources(resIdPrimary,
					resIdPrimaryDark, resIdAccent);
			freeWebView.setmSwipeRefreshLayout(freeRefreshLayout);
			freeRefreshLayout.setColorSchemeResources(resIdPrimary,
					resIdPrimaryDark, resIdAccent);
			userWebView.setmSwipeRefreshLayout(userRefreshLayout);
			userRefreshLayout.setColorSchemeResources(resIdPrimary,
					resIdPrimaryDark, resIdAccent);
			// Registered last, so any earlier exception in this block leaves localBroadcastManager
			// null; onDestroy checks for that.
			registerLoginReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called on every destroy, even if starting it in onCreate threw.
		LbsManager.getInstance().stop();
		// The manager is only set if onCreate reached registerLoginReceiver.
		if (localBroadcastManager != null)
			localBroadcastManager.unregisterReceiver(this.loginReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so the field matches the stored user after returning from other
		// screens.
		userInfo = com.nostra13.universalimageloader.utils.UserInfoDao.queryFirstUserInfo();
		boolean welfareEnabled = DownloadHelper.hasWelfare();
		// The welfare entry shows while there are market apps to offer.
		this.welfareImage.setVisibility(welfareEnabled ? View.VISIBLE : View.GONE);

		// Runs on every resume, so the shelf is re-queried and the welfare book is chosen again
		// each time the screen returns.
		refreshWelfare();
	}
}
