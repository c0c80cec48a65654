/*
 * Shows a book chapter as pages that turn with an animation, and drives paging, chapter changes
 * and reader menus. Touch events go through a GestureDetector into onScroll and onSingleTapUp, and
 * volume keys go to their own handlers. All of these move a PageFlipper, which draws the current
 * page into frontCanvas and the page being revealed into backCanvas, while ReaderPageView animates
 * between the two. When paging runs past a chapter's first or last page, stepChapter opens the
 * neighbouring chapter file, falls back to a pay check and download if that fails, and queues a
 * pre-download of the next neighbour. The reading position is read from the intent extras, updated
 * as pages turn, and saved in onPause.
 */
package com.bj.soft.hreader.reader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.app.QReaderBaseActivity;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.download.DownloadRegistry;
import com.bj.soft.hreader.page.HReaderPageReaderActivity;
import com.bj.soft.hreader.utils.ActivityTransitions;
import com.bj.soft.hreader.utils.DialogUtils;
import com.bj.soft.hreader.widget.HReaderCircleImageView;
import com.nostra13.universalimageloader.core.AppHelper;

import java.io.IOException;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class HReaderBookActivity extends QReaderBaseActivity implements OnGestureListener, OnTouchListener {
	/**
	 * Gets every event from onTouch and calls this activity's OnGestureListener methods: onDown,
	 * onScroll, onSingleTapUp and the others.
	 */
	private GestureDetector gestureDetector;

	// Whole screen width
	int screenWidth;
	// Whole screen height
	int screenHeight;

	/**
	 * Canvas over a screen-sized bitmap; PageFlipper.drawPage(..., true) draws the page currently
	 * shown into it.
	 */
	Canvas frontCanvas;
	/**
	 * Canvas over a screen-sized bitmap; PageFlipper.drawPage(..., false) draws into it the page
	 * the flip animation reveals.
	 */
	Canvas backCanvas;

	// Paging
	PageFlipper pageFlipper;
	/**
	 * Chapter list loaded for bookId. Chapter ids are treated as 1-based, and the list size is
	 * taken as the id of the last chapter (see the checks chapterId == 1 and chapterId == size).
	 */
	QReaderChapListInfo chapterListInfo;
	/**
	 * Book id from the intent; it builds chapter file paths. checkPayAndLoadChapter prefers
	 * bookInfo.mBookId when bookInfo is set.
	 */
	String bookId;
	String chapterName;
	/**
	 * Id of the chapter shown; onPause saves it. It changes only when stepChapter opens a chapter
	 * successfully.
	 */
	int chapterId;
	/**
	 * Serialized book info from the intent extras; may be null, and then the top menu shows no
	 * title.
	 */
	QReaderBookInfo bookInfo;
	// A view to show the page flipping effect
	ReaderPageView pageView;

	// Popup window showed on top of the reader
	private PopupWindow topMenuPopup;

	// Popup window showed on bottom of the reader
	private PopupWindow bottomMenuPopup;

	// Offset in current chapter (saved on pause)
	int lastOffset = 0;

	/**
	 * True once the current drag has prepared its page turn; onTouch clears it on ACTION_UP, so
	 * one drag moves the flipper at most one page.
	 */
	private Boolean flipStarted = false;
	/**
	 * Set when a drag hits the first page of chapter 1 or the last page of the last chapter; while
	 * set, onScroll stops calling dragPage, until the next ACTION_DOWN or ACTION_UP.
	 */
	private boolean pageEdgeReached = false;

	// Set while swiping towards the previous page, until the touch ends.
	private Boolean swipeLeftLocked;
	// Set while swiping towards the next page, until the touch ends.
	private Boolean swipeRightLocked;

	/**
	 * Title view of the top menu, set only when bookInfo is present.
	 */
	private TextView titleView;

	/**
	 * Package-visible because the static showSettingMenu assigns it; onKeyDown, onSingleTapUp and
	 * dismissMenus read it.
	 */
	PopupWindow settingPopup;
	
	/**
	 * Created in onCreate; onStart turns keep-screen-on on, and onStop turns it off.
	 */
	private ScreenKeeper screenKeeper=null;
	
	/**
	 * Requests the pay info of a chapter and downloads it.
	 * 
	 * @param chapId
	 * @param offset
	 * @param isPre
	 * @param isVip
	 * @param cacheChapter
	 */
	final void checkPayAndLoadChapter(final int chapId, final int offset,
			final boolean isPre, final int isVip,final boolean cacheChapter) {
		// Example: if the reader was opened without a "bookinfo" extra, the intent's bookId is
		// used; otherwise the id stored in bookInfo wins.
		String tempBookId = bookId;
		if(bookInfo!=null)
			tempBookId = bookInfo.mBookId;
		DownloadHelper.log("dalongTest", "checkBookPayInfo bookId:"+tempBookId);
		DownloadHelper.log("dalongTest", "checkBookPayInfo chapID:"+chapId);
		// The registry key for a whole-book download is the bare book id. While it is present, a
		// toast asks the user to wait and nothing is requested. downloadChapters uses keys with
		// suffixes instead.
		if(DownloadRegistry.downloadSet.contains(new StringBuilder().append(tempBookId).toString())){
			DialogUtils.showToast(this, "下载中，请等待...", Toast.LENGTH_SHORT);
			return ;
		}
		
		// The size is only logged here.
		int size = chapterListInfo.getChapterinfos().size();
		DownloadHelper.log("dalongTest", "checkChapterPayInfo size:"+size);
		DownloadHelper.log("dalongTest", "checkChapterPayInfo chapIdLast:"+size);
		// With no network, any progress dialog still open is hidden, a toast is shown, and no pay
		// check is sent.
		if (!DownloadHelper.isNetworkAvailable(QReaderApplication.appContext)) {			
			hideProgressDialog();
			 Toast.makeText(this, "糟糕，网络有点不对劲，请检查网络是否连接",0).show();
			DownloadHelper.log("dalongTest", "糟糕，网络有点不对劲，请检查网络是否连接");
			return;
		}
		// The progress dialog opens before the asynchronous pay check and is not closed on this
		// path. The BookFileHelper passed along carries the chapter id, offset, direction and
		// cacheChapter flag.
		showProgressDialog("正在加载");
		DownloadHelper.checkUserAssert(this, tempBookId, chapId, isVip,
				new BookFileHelper(this, bookInfo, chapterListInfo, chapId, offset, isPre, cacheChapter));
	}

	/**
	 * Go to a specific chapter
	 * 
	 * @param chapterId
	 * @param offset
	 * @param isPre
	 *            is previous chapter or next chapter
	 */
	final void stepChapter(final int chapterId, final int offset,
			final boolean isPre, boolean clip) {
		DownloadHelper.log("dalongTest", "stepChapter-----------");
		// The path uses the intent's bookId and the chapter id as a decimal string; for example
		// chapter 12 gives the path for "12".
		String filePathName = BookFileHelper.getChapterFilePath(bookId, String
				.valueOf(chapterId));
		DownloadHelper.log("dalongTest", "filePathName:"+filePathName);
		// The flipper is reset before a new file opens, as initReader and prevChapter also do.
		pageFlipper.reset();
		boolean isSuccess = pageFlipper.openChapter(filePathName, offset, clip);
		DownloadHelper.log("dalongTest", "offset:"+offset);
		DownloadHelper.log("dalongTest", "isSuccess:"+isSuccess);
		DownloadHelper.log("dalongTest", "isPre:"+isPre);
		// If the file can't be opened, chapterId, chapterName and lastOffset keep their old
		// values. A chapter found in the list goes through the pay check and download with
		// cacheChapter false; an unknown id only shows a toast.
		if (!isSuccess){
			QReaderChapInfo chapterInfo = chapterListInfo.getByChapterId(chapterId);
			if(chapterInfo==null){
			    DialogUtils.showToast(this, "下载章节出错,请您手动选择下载目录章节文件", Toast.LENGTH_LONG);
			}else{
				checkPayAndLoadChapter(chapterId, offset, isPre, chapterInfo.getIsVIP(), false);
			}
		}else {
			// The position fields change only after a successful open, so onPause saves the
			// chapter that is actually shown. getByChapterId is expected to find this id because
			// the chapter just opened.
			this.chapterId = chapterId;
			this.chapterName = chapterListInfo.getByChapterId(this.chapterId)
					.getChapName();
			this.lastOffset = offset;
			pageFlipper.setChapterName(this.chapterName);
			pageFlipper.setChapterId(this.chapterId);
			DownloadHelper.log("dalongTest", "mChapId:"+this.chapterId);
			DownloadHelper.log("dalongTest", "mChapterName:"+this.chapterName);
			// Recalculate touch coordinate offset to simulate a page-flip in
			// new coordinates
			if (isPre) {
				// Going back, the new page goes on the front canvas and the touch point is set a
				// full width to the right (for example 1080 on a 1080-pixel screen). Going
				// forward, the back canvas is drawn and the touch point is set to -1080. Then
				// startFlip animates from there.
				pageFlipper.drawPage(frontCanvas, true);
				pageView.setTouchX(screenWidth);
			} else {
				pageFlipper.drawPage(backCanvas, false);
				pageView.setTouchX(-screenWidth);
			}
			pageView.startFlip();
			// 预下载相邻章节
			if (chapterListInfo != null
					&& chapterListInfo.getChapterinfos() != null) {
				int size = chapterListInfo.getChapterinfos().size();
				int chapID = 0;
				if (isPre) {// 上一页那么下载前一章
					chapID = chapterId - 1;
					downloadChapters(bookId, new int[] { chapID }, size);
				} else {// 下一页那么下载下一章
					chapID = chapterId + 1;
					downloadChapters(bookId, new int[] { chapID }, size);
				}
			}
		}
	}

	/**
	 * Packs the reading position under the keys that loadIntentExtras reads back ("bookinfo",
	 * "bookId", "chapterid", "chaptername", "lastOffset") and starts HReaderPageReaderActivity
	 * with a push-left transition. finish() uses the matching push-right pair.
	 */
	public static void startReaderActivity(Activity activity,
			QReaderBookInfo bookinfo, String bookid, int chapterid,
			String chaptername, int lastOffset) {
		Intent i = new Intent(activity, HReaderPageReaderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bookinfo", bookinfo);
		bundle.putString("bookId", bookid);
		bundle.putInt("chapterid", chapterid);
		bundle.putString("chaptername", chaptername);
		bundle.putInt("lastOffset", lastOffset);
		i.putExtras(bundle);
		activity.startActivity(i);
		DownloadHelper.log("zliang", "startActivity:");
		ActivityTransitions.overrideTransition(
				activity,
				AppHelper.getResId(activity.getApplicationContext(),
						"anim", "hreader_push_left_in"),
				AppHelper.getResId(activity.getApplicationContext(),
						"anim", "hreader_push_left_out"));
	}

	/**
	 * Reads the launch position from the intent. getExtras() must be non-null. Missing int keys
	 * read as 0 under Bundle's defaults, so a missing "lastOffset" opens at the start of the
	 * chapter.
	 */
	private void loadIntentExtras(Intent intent) {
		Bundle extras = intent.getExtras();
		chapterId = extras.getInt("chapterid");
		DownloadHelper.log("dalongTest", "mChapId:"+chapterId);
		
		chapterName = extras.getString("chaptername");
		DownloadHelper.log("dalongTest", "mChapterName:"+chapterName);
		bookId = extras.getString("bookId");
		DownloadHelper.log("dalongTest", "mBookId:"+bookId);
		lastOffset = extras.getInt("lastOffset");
		DownloadHelper.log("dalongTest", "mLastOffset:"+lastOffset);
		// The chapter list is loaded from storage by book id and may be null; here that is only
		// logged.
		chapterListInfo = BookFileHelper.loadChapterList(bookId);
		if(chapterListInfo!=null){
			DownloadHelper.log("dalongTest", "mBookChapListInfo is not null");
		}
		bookInfo= (QReaderBookInfo) extras.getSerializable("bookinfo");
		DownloadHelper.log("dalongTest", "mBookInfo:"+bookInfo);
	}

	/**
	 * Loads a chapter from its beginning after checking its pay info.
	 */
	static void loadChapterFromStart(HReaderBookActivity activity, int chapId, int offset,
			boolean isPre, int isVip, boolean cacheChapter) {
		// The request always uses offset 0, the forward direction and cacheChapter true, whatever
		// offset and isPre the caller passes.
		activity.checkPayAndLoadChapter(chapId, 0, false, isVip, true);
	}

	/**
	 * Pre-downloads the given chapters of a book unless the network is down
	 * or too many or the same downloads are running.
	 * 
	 * @param bookid
	 * @param chapId
	 * @param modifiedChapCount
	 */
	final void downloadChapters(String bookid, int[] chapId,
			int modifiedChapCount) {
		DownloadHelper.log("dalongTest", "downloadStepChapter-----");
		// Unlike checkPayAndLoadChapter, this returns with only a log line when the network is
		// down; pre-downloads are silent.
		if (!DownloadHelper.isNetworkAvailable(QReaderApplication.appContext)) {
			DownloadHelper.log("dalongTest", "网络错误，请检查网络");
			return;
		}
		// 最多10个下载任务

		if (DownloadRegistry.downloadSet.size() >= 10) {// 如果下载任务过多
			DownloadHelper.log("dalongTest", "图书下载过多请耐心等待");
			return;
		}
		// For book "123", the key "123_downloadChap" means a chapter download is running and
		// "123_downloadChap_advance" means a pre-download is running; either one blocks a new
		// pre-download.
		if (DownloadRegistry.downloadSet
				.contains(new StringBuilder().append(bookid)
						.append("_downloadChap").toString())) {// 当前章节正在下载
			DownloadHelper.log("dalongTest", "图书当前章节正在下载，请耐心等待");
			return;
		}
		if (DownloadRegistry.downloadSet
				.contains(new StringBuilder().append(bookid)
						.append("_downloadChap_advance").toString())) {// 预下载章节正在下载
			DownloadHelper.log("dalongTest", "图书当前预下载章节正在下载，请耐心等待");
			return;
		}

		// 不在下载队列之中，开启预下载
		DownloadRegistry.downloadSet.add(new StringBuilder().append(bookid)
				.append("_downloadChap_advance").toString());
		getApplicationContext();
		DownloadHelper.downloadChapters(chapterListInfo, bookid, chapId, modifiedChapCount);
	}

	private void initReader() {
		// Night mode sets both text-colour and background modes to 1, and day mode sets both to 0.
		// This happens before the flipper draws its first pages.
		boolean nightMode = NightModeSettings.isNightMode();
		DownloadHelper.log("dalongTest", "is night:"+nightMode);
		if (nightMode) {
			NightModeSettings.setTextColorMode(1);
			NightModeSettings.setBackgroundMode(1);
		} else {
			NightModeSettings.setTextColorMode(0);
			NightModeSettings.setBackgroundMode(0);
		}

		// The flipper, both bitmaps and the page view all use the screen size measured in
		// onCreate.
		pageFlipper = new PageFlipper(this, screenWidth, screenHeight);
		pageFlipper.reset();

		Bitmap bitmapFront = ReaderBitmapHelper.createFrontBitmap(screenWidth, screenHeight);
		this.frontCanvas = new Canvas(bitmapFront);
		Bitmap bitmapBack = ReaderBitmapHelper.createBackBitmap(screenWidth, screenHeight);
		this.backCanvas = new Canvas(bitmapBack);

		// Touches on the page view go to onTouch, which passes them to the GestureDetector.
		pageView = new ReaderPageView(this, screenWidth, screenHeight);
		pageView.setOnTouchListener(this);

		// The flipper gets the chapter name, id and list from the intent, then opens the chapter
		// at lastOffset with clip true. Unlike stepChapter, this does not check the result of
		// openChapter.
		pageFlipper.setChapterName(this.chapterName);
		pageFlipper.setChapterId(this.chapterId);
		pageFlipper.setChapterList(chapterListInfo);
		String filePathName = BookFileHelper.getChapterFilePath(bookId, String
				.valueOf(this.chapterId));
		pageFlipper.openChapter(filePathName, this.lastOffset, true);
		// Front gets the current page and back gets the page for the reverse flag, so the first
		// drag has both pages ready.
		pageFlipper.drawPage(frontCanvas, true);
		pageFlipper.drawPage(backCanvas, false);

		LinearLayout layout = (LinearLayout) findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "hreader_text_lin"));
		// Clearing the container first means a second call from onNewIntent replaces the old page
		// view instead of adding another.
		layout.removeAllViews();
		layout.addView(pageView, screenWidth, screenHeight);
		// The book folder is prepared and the directory for the current font is created. If
		// createDirectory reports failure, the font name falls back to "font_default".
		DownloadHelper.prepareBookFolder(this.bookId);
		String primitiveFontDir = ReaderBitmapHelper.getFontDirectory(ReaderBitmapHelper
				.getFontName());
		boolean isCreate = DownloadHelper.createDirectory(primitiveFontDir);
		if (!isCreate) {
			// Fall back to the default font
			ReaderBitmapHelper.setFontName("font_default");
		}
	}

	/**
	 * Goes to the start of the previous chapter.
	 */
	static void stepPreChapter(HReaderBookActivity activity, int value) {
		int preChapterId = activity.chapterId;
		// Example: from chapter 7 this steps to chapter 6 at offset 0, with isPre true and clip
		// false. From chapter 1 the id stays 1, so chapter 1 is reopened at its start.
		if(preChapterId>1){
			preChapterId = activity.chapterId-1;
		}
		DownloadHelper.log("dalongTest", "stepPreChapter filePathName:"
				+BookFileHelper.getChapterFilePath(activity.bookId, String.valueOf(preChapterId)));
		activity.stepChapter(preChapterId, 0, true, false);
	}

	/**
	 * Used by taps on the side zones: when the top or settings popup is visible, the tap only
	 * closes menus and returns true, so no page turns. A bottom menu showing alone does not count.
	 */
	private boolean hidePopupsIfShowing() {
		if ((topMenuPopup != null && topMenuPopup.isShowing())
				|| (settingPopup != null && settingPopup.isShowing())) {
			dismissTopMenu();
			dismissMenus();
			return true;
		}
		return false;
	}

	/**
	 * Shows the menu on the top of the reader screen
	 */
	final void showTopMenu() {
		// Any exception while inflating or showing is printed, and the menu stays hidden.
		try {
			LayoutInflater lm = LayoutInflater.from(this);

			int resIdTitleTopMenu = AppHelper.getResId(getApplicationContext(), "layout",
							"hreader_top_menu");

			View view = lm.inflate(resIdTitleTopMenu, null);

			int resIdRLTopMenu = AppHelper.getResId(getApplicationContext(), "id",
					"title_left_back");
			LinearLayout re = (LinearLayout) view.findViewById(resIdRLTopMenu);

			// The back area and the VIP text each get their own listener bound to this activity.
			re.setOnClickListener(new BackClickListener(this));

			int resIdBtnTopShare = AppHelper.getResId(
					getApplicationContext(), "id", "tv_top_vip_right");
			TextView buyVip = (TextView) view
					.findViewById(resIdBtnTopShare);
			buyVip.setOnClickListener(new VipClickListener(this));
			if (bookInfo != null) {
				int resIdBtnTopTitle = AppHelper.getResId(getApplicationContext(), "id",
								"top_title");

				titleView = (TextView) view
						.findViewById(resIdBtnTopTitle);
				titleView.setText(bookInfo.mBookName);
			}
			// The top popup spans the full width and is as tall as its content.
			topMenuPopup = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			// 获取View可以绘制的区域高度
			Rect rect= new Rect(); 
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect); 
			int conentViewHeight = rect.height();
			DownloadHelper.log("dalongTest", "conentViewHeight:"+conentViewHeight);
			LinearLayout layoutContainer = (LinearLayout) findViewById(
					AppHelper.getResId(getApplicationContext(), "id",
							"hreader_text_lin"));
			topMenuPopup.showAtLocation(layoutContainer, Gravity.NO_GRAVITY, 0, screenHeight-conentViewHeight);

			topMenuPopup.update();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes the page background and leaves night mode.
	 */
	static void changeBackground(HReaderBookActivity activity, int bgIndex) {
		// The chosen background index is stored. If night mode is on, text and background modes go
		// back to 0 and night mode is switched off. refreshPages then redraws both canvases with
		// the new look.
		ReaderBitmapHelper.setBackgroundIndex(bgIndex);
		boolean nightMode = NightModeSettings.isNightMode();
		if (nightMode) {
			NightModeSettings.setTextColorMode(0);
			NightModeSettings.setBackgroundMode(0);
			NightModeSettings.setNightMode(!nightMode);
		}
		activity.refreshPages();
	}

	/**
	 * Shows the menu on the bottom of the reader screen
	 */
	final void showBottomMenu() {
		// Closes the settings popup and any earlier bottom popup first, so the new bottom popup
		// replaces them; Back from settings relies on this to return to the bottom menu.
		dismissMenus();

		LayoutInflater lm = LayoutInflater.from(this);

		int resIdBottomMenu = AppHelper.getResId(getApplicationContext(),
				"layout", "hreader_bottom_menu");
		View view = lm.inflate(resIdBottomMenu, null);

		int resIdDir = AppHelper.getResId(getApplicationContext(), "id",
				"tab_directory");
		LinearLayout linDir = (LinearLayout) view.findViewById(resIdDir);
		// The directory tab has its own listener; the font tab and the setting tab both use
		// SettingTabClickListener.
		linDir.setOnClickListener(new DirectoryClickListener(this));

		int resIdFont = AppHelper.getResId(getApplicationContext(), "id",
				"tab_fontsize");
		LinearLayout linFont = (LinearLayout) view.findViewById(resIdFont);
		linFont.setOnClickListener(new SettingTabClickListener(this));

		// =========================lightSettings============================
		ImageView imgLight = null;
		TextView tvLight = null;
		int resIdImgLight = AppHelper.getResId(getApplicationContext(), "id",
				"btn_light");
		imgLight = (ImageView) view.findViewById(resIdImgLight);

		int resIdTvLight = AppHelper.getResId(getApplicationContext(), "id",
				"tvlight");
		tvLight = (TextView) view.findViewById(resIdTvLight);
		// The light tab shows the mode it switches to: the day icon and label in night mode, the
		// night ones otherwise.
		boolean nightMode = NightModeSettings.isNightMode();
		if (nightMode) {
			int resIdDay = AppHelper.getResId(getApplicationContext(),
					"drawable", "hreader_day_selector");
			imgLight.setImageResource(resIdDay);
			tvLight.setText("白天");
		} else {
			int resIdLight = AppHelper.getResId(getApplicationContext(),
					"drawable", "hreader_light_selector");
			imgLight.setImageResource(resIdLight);
			tvLight.setText("夜间");
		}

		int resIdLight = AppHelper.getResId(getApplicationContext(), "id",
				"tab_light");
		LinearLayout linLight = (LinearLayout) view.findViewById(resIdLight);
		linLight.setOnClickListener(new LightTabClickListener(this));

		// =============================Setting================================

		int resIdSetting = AppHelper.getResId(getApplicationContext(),
				"id", "tab_setting");
		LinearLayout linSetting = (LinearLayout) view.findViewById(resIdSetting);
		linSetting.setOnClickListener(new SettingTabClickListener(this));

		// ==============================progress===================================
		int resIdTvChapTile = AppHelper.getResId(getApplicationContext(), "id",
				"tv_title");
		int resIdTvPre = AppHelper.getResId(getApplicationContext(), "id",
				"tv_pre");
		int resIdTvNext = AppHelper.getResId(getApplicationContext(), "id",
				"tv_next");
		int resIdTvprogess = AppHelper.getResId(getApplicationContext(),
				"id", "tv_progress");
		int resIdSbProgess = AppHelper.getResId(getApplicationContext(),
				"id", "sb_progress");

		TextView tvTitle = (TextView) view.findViewById(resIdTvChapTile);
		TextView tvPre = (TextView) view.findViewById(resIdTvPre);
		TextView tvNext = (TextView) view.findViewById(resIdTvNext);
		SeekBar sbBar = (SeekBar) view.findViewById(resIdSbProgess);

		// Progress of the current chapter in the book, out of 10000
		int chapProgress = 0;
		if(chapterListInfo!=null){
			List<QReaderChapInfo> chapList = chapterListInfo.getChapterinfos();
			if(chapList!=null&&!chapList.isEmpty()){
				// Integer division: chapter 25 of 200 gives 25 * 10000 / 200 = 1250. The last
				// chapter of 200 gives 10000. An empty or missing list leaves 0.
				chapProgress = (chapterId*10000)/chapList.size();
			}
		}
		DownloadHelper.log("zliang", "chapProgress:"+chapProgress);
		sbBar.setProgress(chapProgress);

		tvTitle.setText(chapterName);
		RelativeLayout relProgress = (RelativeLayout) view.findViewById(AppHelper.getResId(
				getApplicationContext(), "id", "rl_progress"));
		// The progress overlay starts invisible. It is handed to ProgressSeekBarChangeListener
		// together with the progress and title views.
		relProgress.setVisibility(View.INVISIBLE);

		final TextView tvProgress = (TextView) view.findViewById(resIdTvprogess);

		tvPre.setOnClickListener(new PreClickListener(this));

		tvNext.setOnClickListener(new NextClickListener(this));

		sbBar.setOnSeekBarChangeListener(new ProgressSeekBarChangeListener(this, relProgress, tvProgress, tvTitle));

		try {
			bottomMenuPopup = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout layoutContainer = (LinearLayout) findViewById(AppHelper.getResId(
							getApplicationContext(), "id", "hreader_text_lin"));
			
			// Measuring with UNSPECIFIED gives the content's own height before showing. Placing
			// the popup at screenHeight minus that height pins it to the bottom; for example 1920
			// - 300 = 1620.
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),   
		            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
			int measureHeight = view.getMeasuredHeight();
			DownloadHelper.log("dalongTest", "measureHeight:"+measureHeight);
			bottomMenuPopup.showAtLocation(layoutContainer, Gravity.NO_GRAVITY, 0, screenHeight-measureHeight);
			bottomMenuPopup.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Safe to call when the popup was never created or is already closed; exceptions from dismiss
	 * are only printed.
	 */
	final void dismissTopMenu() {
		try{
			if (topMenuPopup != null && topMenuPopup.isShowing()) {
				topMenuPopup.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Closes the settings and bottom popups but not the top one; callers that close everything
	 * also call dismissTopMenu.
	 */
	final void dismissMenus() {
		try{
			if (settingPopup != null && settingPopup.isShowing()) {
				settingPopup.dismiss();
			}

			if (bottomMenuPopup != null && bottomMenuPopup.isShowing()) {
				bottomMenuPopup.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Goes to previous page
	 * 
	 * @return
	 */
	private boolean prePage() {
		// The page being left is drawn to the back canvas before the flipper steps back. An
		// IOException is only printed, and the checks below use whatever state the flipper is in.
		try {
			pageFlipper.drawPage(backCanvas, false);
			pageFlipper.prePage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// At the first page of chapter 1 a tip is shown and nothing flips. Otherwise prevChapter
		// loads the last page of the previous chapter, and stepChapter runs that animation.
		if (pageFlipper.isFirstPage()) {
			if (this.chapterId == 1){
				BookFileHelper.showFirstChapterTip(this);
				return false;
			}
			prevChapter();
		} else {
			// Set currentCanvas as front canvas to prepare for flipping
			// animation
			pageFlipper.drawPage(frontCanvas, true);
			pageView.setFlipNext(false);
			pageView.startFlip();
		}

		return true;
	}

	/**
	 * Goes to next page
	 * 
	 * @return
	 */
	private boolean nextPage() {
		try {
			// The page being left goes to the front canvas before the flipper advances.
			pageFlipper.drawPage(frontCanvas, true);
			pageFlipper.nextPage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// At the last page, a chapter id equal to the list size means the last chapter: a tip is
		// shown and the method returns false. Otherwise nextChapter opens the next chapter at
		// offset 0.
		if (pageFlipper.isLastPage()) {
			int size = chapterListInfo.getChapterinfos().size();
			if (chapterId == size){
				BookFileHelper.showLastChapterTip(this);
				return false;
			}
			nextChapter();
		} else {
			pageFlipper.drawPage(backCanvas, false);
			pageView.setFlipNext(true);
			pageView.startFlip();
		}

		return true;
	}

	/**
	 * Goes to next chapter
	 */
	final void nextChapter() {
		// No upper bound is checked here; the callers nextPage, nextPageByVolumeKey and onScroll
		// compare chapterId with the list size first.
		int nextChapterId = this.chapterId + 1;
		stepChapter(nextChapterId, 0, false, true);
	}

	/**
	 * Goes to the last page of the previous chapter
	 */
	private void prevChapter() {
		// Chapter 1 stays at id 1; any higher id steps down by one.
		int preChapterId = this.chapterId;
		if(preChapterId>1){
			preChapterId = this.chapterId-1;
		}
		
		String filePathName = BookFileHelper.getChapterFilePath(bookId, String
				.valueOf(preChapterId));
		DownloadHelper.log("dalongTest", "stepPreChapter filePathName:"+filePathName);
		PageFlipper pageFlipper = this.pageFlipper;
		String bookId = this.bookId;
		pageFlipper.reset();
		DownloadHelper.log("zliang", "turnLastPage---");
		// The previous chapter is opened once at offset 0 only to learn its last page's offset;
		// stepChapter then reopens it at that offset with isPre true. If this open fails, the
		// offset stays 0 and stepChapter handles the chapter from there.
		boolean isSuccess = pageFlipper.openChapter(filePathName, 0, true);
		int offset = 0;
		if(isSuccess){
			offset = pageFlipper.getLastPageOffset();
		}
		stepChapter(preChapterId, offset, true, false);
	}

	private boolean prePageByVolumeKey() {
		// Menus close first so the page turn is not drawn under an open popup.
		DownloadHelper.log("dalongTest", "prePageVoice");
		dismissTopMenu();
		dismissMenus();
		// Unlike prePage, the flip here is not dragged: abortFlip stops any running animation, and
		// flipPage(false) turns the page at once.
		pageFlipper.drawPage(backCanvas, false);
		try {
			pageFlipper.prePage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (pageFlipper.isFirstPage()) {
			if (this.chapterId == 1){
				DialogUtils.showToast(HReaderBookActivity.this, "当前为第一页", Toast.LENGTH_SHORT);
				// Returns true even at the start of the book, so the key press is consumed.
				return true;
			}
			// After prevChapter has moved to the previous chapter, the code below still draws the
			// front canvas and runs flipPage.
			prevChapter();
		}
		pageFlipper.drawPage(frontCanvas, true);
		pageView.abortFlip();
		pageView.flipPage(false);
		return true;
	}

	/**
	 * A false result becomes the result of onKeyDown, which sends the key on to default handling.
	 * That happens on the last chapter and when any exception is caught (and logged).
	 */
	private boolean nextPageByVolumeKey() {
		try {
			dismissTopMenu();
			dismissMenus();
			// The page being left is drawn to the front canvas before the flipper advances, as in
			// nextPage.
			pageFlipper.drawPage(frontCanvas, true);
			// skip to next page
			try {
				pageFlipper.nextPage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (pageFlipper.isLastPage()) {
				int size = chapterListInfo.getChapterinfos().size();
				DownloadHelper.log("dalongTest", "chaptersize:"+size);
				DownloadHelper.log("dalongTest", "chapid:"+this.chapterId);
				if (this.chapterId == size){
					BookFileHelper.showLastChapterTip(this);
					return false;
				}
				// If end of chapter is reached after flipping to next page
				this.nextChapter();
			}
			// When a new chapter was opened above, these lines run after stepChapter has already
			// started its own flip, and abortFlip stops that flip before flipPage(true).
			pageFlipper.drawPage(backCanvas, false);
			pageView.abortFlip();
			pageView.flipPage(true);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Shows the settings menu with the page backgrounds and the font size.
	 */
	static void showSettingMenu(HReaderBookActivity activity) {
		int resIdSettingMenu = AppHelper.getResId(activity.getApplicationContext(),
				"layout", "hreader_reader_setting_dialog");
		View view = LayoutInflater.from(activity).inflate(resIdSettingMenu, null);
		// The five circle views map in order to background indices 0 to 4: iv_bg_default, then
		// iv_bg_1 to iv_bg_4. The saved index gives the first border highlight.
		int resIdBgDefault = AppHelper.getResId(activity.getApplicationContext(), "id",
				"iv_bg_default");
		int resIdBg1 = AppHelper.getResId(activity.getApplicationContext(), "id",
				"iv_bg_1");
		int resIdBg2 = AppHelper.getResId(activity.getApplicationContext(), "id",
				"iv_bg_2");
		int resIdBg3 = AppHelper.getResId(activity.getApplicationContext(), "id",
				"iv_bg_3");
		int resIdBg4 = AppHelper.getResId(activity.getApplicationContext(), "id",
				"iv_bg_4");
		HReaderCircleImageView img_bg1 = (HReaderCircleImageView) view.findViewById(resIdBgDefault);
		HReaderCircleImageView img_bg2 = (HReaderCircleImageView) view.findViewById(resIdBg1);
		HReaderCircleImageView img_bg3 = (HReaderCircleImageView) view.findViewById(resIdBg2);
		HReaderCircleImageView img_bg4 = (HReaderCircleImageView) view.findViewById(resIdBg3);
		HReaderCircleImageView img_bg5 = (HReaderCircleImageView) view.findViewById(resIdBg4);
		activity.updateBgSelection(img_bg1, img_bg2, img_bg3, img_bg4, img_bg5,
				ReaderBitmapHelper.getBackgroundIndex());
		// Every BgClickListener gets its own index plus all five views, so it can move the border
		// highlight.
		img_bg1.setOnClickListener(new BgClickListener(activity, 0, img_bg1, img_bg2, img_bg3, img_bg4, img_bg5));
		img_bg2.setOnClickListener(new BgClickListener(activity, 1, img_bg1, img_bg2, img_bg3, img_bg4, img_bg5));
		img_bg3.setOnClickListener(new BgClickListener(activity, 2, img_bg1, img_bg2, img_bg3, img_bg4, img_bg5));
		img_bg4.setOnClickListener(new BgClickListener(activity, 3, img_bg1, img_bg2, img_bg3, img_bg4, img_bg5));
		img_bg5.setOnClickListener(new BgClickListener(activity, 4, img_bg1, img_bg2, img_bg3, img_bg4, img_bg5));

		Button btnFontMinus = (Button) view.findViewById(AppHelper.getResId(
				activity.getApplicationContext(), "id", "btnFontJIAN"));
		TextView tvFontSize = (TextView) view.findViewById(AppHelper.getResId(
				activity.getApplicationContext(), "id", "hreader_tv_font_size"));
		// Shows the current font size. The minus and plus buttons step it by -2 and +2 through
		// FontSizeClickListener, which also gets the text view.
		int fontSize = NightModeSettings.getFontSize();
		tvFontSize.setText(String.valueOf(fontSize));
		btnFontMinus.setOnClickListener(new FontSizeClickListener(activity, tvFontSize, -2));
		((Button) view.findViewById(AppHelper.getResId(activity.getApplicationContext(),
				"id", "btnFontAdd"))).setOnClickListener(new FontSizeClickListener(activity, tvFontSize, 2));

		try {
			// The popup is stored on the activity's settingPopup field so that onKeyDown,
			// onSingleTapUp and dismissMenus can find it. It is pinned to the bottom using its
			// measured height, as the bottom menu is.
			activity.settingPopup = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout layoutContainer = (LinearLayout) activity.findViewById(AppHelper.getResId(
					activity.getApplicationContext(), "id", "hreader_text_lin"));
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			int measureHeight = view.getMeasuredHeight();
			DownloadHelper.log("dalongTest", "measureHeight:"+measureHeight);
			activity.settingPopup.showAtLocation(layoutContainer, Gravity.NO_GRAVITY, 0,
					activity.screenHeight-measureHeight);
			activity.settingPopup.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes current screen
	 */
	public final void refreshPages() {
		// Both canvases are redrawn from the flipper's current state. postInvalidate queues a
		// redraw of the page view and can be called from any thread.
		pageFlipper.drawPage(frontCanvas, true);
		pageFlipper.drawPage(backCanvas, false);
		pageView.postInvalidate();
	}

	protected final void updateBgSelection(HReaderCircleImageView img_bg1,
			HReaderCircleImageView img_bg2, HReaderCircleImageView img_bg3,
			HReaderCircleImageView img_bg4, HReaderCircleImageView img_bg5,
			int select) {
		// The selected view gets a 2dp border and the other four get 0. For example, select 2
		// highlights iv_bg_2, the third view. Any index outside 0 to 4 leaves every border
		// unchanged.
		switch (select) {
		case 0:
			img_bg1.setBorderWidth(DownloadHelper.dip2px(this, 2.0F));
			img_bg2.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg3.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg4.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg5.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			break;
		case 1:
			img_bg1.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg2.setBorderWidth(DownloadHelper.dip2px(this, 2.0F));
			img_bg3.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg4.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg5.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			break;
		case 2:
			img_bg1.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg2.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg3.setBorderWidth(DownloadHelper.dip2px(this, 2.0F));
			img_bg4.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg5.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			break;
		case 3:
			img_bg1.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg2.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg3.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg4.setBorderWidth(DownloadHelper.dip2px(this, 2.0F));
			img_bg5.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			break;
		case 4:
			img_bg1.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg2.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg3.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg4.setBorderWidth(DownloadHelper.dip2px(this, 0.0F));
			img_bg5.setBorderWidth(DownloadHelper.dip2px(this, 2.0F));
			break;
		default:
			break;
		}

	}

	@Override
	public void finish() {
		// The transition is overridden after finish(), mirroring the push-left pair used by
		// startReaderActivity.
		super.finish();
		ActivityTransitions.overrideTransition(HReaderBookActivity.this,
				AppHelper.getResId(getApplicationContext(),
						"anim", "hreader_push_right_in"), AppHelper.getResId(
						getApplicationContext(), "anim", "hreader_push_right_out"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DownloadHelper.log("dalongTest", "requestCode:"+requestCode);
		DownloadHelper.log("dalongTest", "resultCode:"+resultCode);
		// Acts only on request code 100 with result code 101. The "chapname" extra is only logged:
		// stepChapter takes the name from the chapter list and opens at "lastoffset" with clip
		// true.
		if (requestCode == 100
				&& resultCode == 101) {
			if(data!=null && data.getExtras()!=null){
				Bundle bundle = data.getExtras();
				int chapID = bundle.getInt("startchapid");
				boolean isPre = bundle.getBoolean("isPre");
				String chapName = bundle.getString("chapname");
				int lastOffSet = bundle.getInt("lastoffset");
				DownloadHelper.log("dalongTest", "onActivityResult chapID:"+chapID);
				DownloadHelper.log("dalongTest", "onActivityResult isPre:"+isPre);
				DownloadHelper.log("dalongTest", "onActivityResult chapName:"+chapName);
				DownloadHelper.log("dalongTest", "onActivityResult lastOffSet:"+lastOffSet);
				stepChapter(chapID, lastOffSet, isPre, true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature and the fullscreen flag are set before setContentView; Android
		// requires window features to be requested before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(AppHelper.getResId(
				getApplicationContext(), "layout", "hreader_book_reader"));
		gestureDetector = new GestureDetector(this, this);
		screenKeeper = new ScreenKeeper(this);
		// The screen size is read before initReader, because the flipper, both bitmaps and the
		// page view are sized from it. loadIntentExtras must also run first so the right chapter
		// opens.
		screenWidth = DownloadHelper.getScreenWidth(QReaderApplication.appContext);
		screenHeight = DownloadHelper.getScreenHeight(QReaderApplication.appContext);
		loadIntentExtras(this.getIntent());
		initReader();
		
		// show helpDialog for first time
		boolean flag = DownloadHelper.isHelpShown();
		// The help dialog is shown only while DownloadHelper.isHelpShown() returns false. Its
		// image listener gets the dialog so the dialog can be closed from there.
		if (!flag) {
			View view = View.inflate(this, AppHelper.getResId(getApplicationContext(),"layout", "hreader_reader_help_dialog"), null);
			Dialog helper = DialogUtils.createDialog(this, view,false, null);
			ImageView btnHelper = (ImageView) view.findViewById(AppHelper.getResId(getApplicationContext(), "id", "iv_help_img"));
			btnHelper.setImageResource(AppHelper.getResId(getApplicationContext(),
					"drawable", "hreader_guide_help"));
			if (helper != null && !helper.isShowing()) {
				helper.show();
			}
			try {
				// Make the help dialog fill the screen
				Display display = getWindowManager().getDefaultDisplay();
				// Width and height are set after show(). A failure here is printed, and the dialog
				// keeps its default size.
				WindowManager.LayoutParams lp = helper.getWindow().getAttributes();
				lp.width = display.getWidth();
				lp.height = display.getHeight();
				helper.getWindow().setAttributes(lp);
			} catch (Exception e) {
				e.printStackTrace();
			}		
			btnHelper.setOnClickListener(new HelpImageClickListener(this, helper));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		DownloadHelper.log("dalongTest","onDown---------------");
		// GestureDetector returns this value for ACTION_DOWN, and onTouch passes it on. Returning
		// true keeps the rest of the gesture coming to this listener.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are consumed without action; page turns come from onScroll, taps and volume keys.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens or closes the top and bottom popups together, based on whether the
		// top one is showing.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (topMenuPopup != null && topMenuPopup.isShowing()) {
				dismissTopMenu();
				dismissMenus();
			} else {
				showTopMenu();
				showBottomMenu();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps down one level. With settings open it returns to the bottom menu; with
			// menus open it closes them all; otherwise the activity finishes, and the key still
			// goes on to super.onKeyDown.
			if (settingPopup != null && settingPopup.isShowing()) {
				showBottomMenu();
				return true;
			}
			if (topMenuPopup != null && topMenuPopup.isShowing()) {
				dismissTopMenu();
				dismissMenus();
				return true;
			}
			this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// The page handlers' results are returned directly. prePageByVolumeKey always returns
			// true; nextPageByVolumeKey returns false on the last chapter and after a caught
			// exception.
			return prePageByVolumeKey();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return nextPageByVolumeKey();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume keys are consumed on release too, matching onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent. The reader is rebuilt from it: a new
		// flipper, new canvases and a new page view that replaces the old one.
		this.setIntent(intent);
		DownloadHelper.log("dalongTest","onNewIntent---");
		this.loadIntentExtras(intent);
		initReader();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DownloadHelper.log("dalongTest","onPause mBookId:"+bookId);
		DownloadHelper.log("dalongTest","onPause mChapId:"+chapterId);
		DownloadHelper.log("dalongTest","onPause mChapterName:"+chapterName);
		DownloadHelper.log("dalongTest","onPause mLastOffset:"+lastOffset);
		// Saves the position held in the fields. onTouch and stepChapter keep lastOffset current.
		BookFileHelper
				.saveReadProgress(this.bookId, this.chapterId, this.chapterName, this.lastOffset);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// onScroll is called many times during one drag. Any running animation is aborted, and the
		// page view is marked as dragging so that onTouch calls finishScroll on ACTION_UP.
		pageView.abortFlip();
		pageView.setScroll(true);
		// The distance is measured from the down point, not the last event. For example, e1 at x
		// 800 and e2 at x 500 gives -300, which means the next page; a positive value means the
		// previous page.
		float move = e2.getX() - e1.getX();// 左右移动距离
		DownloadHelper.log("dalongTest","onScroll----e2.getX():"+e2.getX());
		DownloadHelper.log("dalongTest","onScroll----e1.getX():"+e1.getX());
		if (move > 0 && !swipeRightLocked) {// 手指从左到右：上一页
			// prePage
			try {
				if(!flipStarted){
					// Locks the other direction: the next-page branch is skipped for the rest of
					// this touch, even if the finger crosses back past the start point.
					swipeLeftLocked = true;
					pageFlipper.drawPage(backCanvas, false);
					// Hide the popups first before starting the flip
					if (topMenuPopup != null && topMenuPopup.isShowing()) {
						dismissTopMenu();
						dismissMenus();
					}
					flipStarted = true;
					pageFlipper.prePage();
					if (pageFlipper.isFirstPage()) {
						if (this.chapterId == 1) {
							BookFileHelper.showFirstChapterTip(this);
							// At the start of the book a tip is shown, and further dragPage calls
							// are blocked until the touch ends.
							this.pageEdgeReached = true;
							return true;
						}
						// prevChapter opens the previous chapter at its last page and animates the
						// flip itself.
						prevChapter();
					} else {
						// Not at a chapter start: the flipper has already stepped back, so the
						// front canvas gets the page to reveal.
						pageFlipper.drawPage(frontCanvas, true);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			DownloadHelper.log("dalongTest","mHideFilp--11:"+pageEdgeReached);
			if (!this.pageEdgeReached) {
				pageView.dragPage(e1, e2);
			}
		} else if (move < 0 && !swipeLeftLocked) {
			// nextPage
			try {
				if(!flipStarted){
					// At the last page of a chapter, the front canvas keeps the current page. The
					// last chapter returns false with a tip; any other chapter moves to the next
					// one.
					if (pageFlipper.isLastPage()) {
						pageFlipper.drawPage(frontCanvas, true);
						swipeRightLocked = true;
						// Hide the popups first before starting the flip
						if (topMenuPopup != null && topMenuPopup.isShowing()) {
							dismissTopMenu();
							dismissMenus();
						}
						flipStarted = true;
						int size = chapterListInfo.getChapterinfos().size();
						if (this.chapterId == size) {
							BookFileHelper.showLastChapterTip(this);
							this.pageEdgeReached = true;
							return false;
						}
						nextChapter();
					} else {
						// Within a chapter, the current page goes on the front canvas and the
						// flipper advances, then the next page goes on the back canvas.
						pageFlipper.drawPage(frontCanvas, true);
						swipeRightLocked = true;
						// Hide the popups first before starting the flip
						if (topMenuPopup != null && topMenuPopup.isShowing()) {
							dismissTopMenu();
							dismissMenus();
						}
						flipStarted = true;
						pageFlipper.nextPage();
						pageFlipper.drawPage(backCanvas, false);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			DownloadHelper.log("dalongTest","mHideFilp--22:"+pageEdgeReached);
			// Once the page is prepared, later scroll events only move the drag with the finger,
			// unless an edge was reached.
			if (!this.pageEdgeReached) {
				pageView.dragPage(e1, e2);
			}
		}

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		DownloadHelper.log("dalongTest","onShowPress----------------");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		DownloadHelper.log("dalongTest","onSingleTapUp-----");
		// A tap is not a drag, so the page view's scroll flag is cleared before the screen zones
		// are checked.
		pageView.setScroll(false);
		// The screen is split into thirds by raw x. On a 1080-pixel screen, 360 to 720 toggles
		// menus, above 720 turns to the next page, and below 360 turns to the previous page.
		if ((e.getRawX() >= screenWidth / 3)
				&& e.getRawX() <= (screenWidth * 2 / 3)) {
			// 如果有头部弹出框 则也去掉尾部弹出框
			if (topMenuPopup != null && topMenuPopup.isShowing()) {
				dismissTopMenu();
				dismissMenus();
			} else if (settingPopup != null && settingPopup.isShowing()) {
				settingPopup.dismiss();
			} else {
				showTopMenu();
				showBottomMenu();
			}
		} else if (e.getRawX() > (screenWidth * 2 / 3)) {
			// On the side zones, a tap that closes menus does not also turn the page.
			if (hidePopupsIfShowing() == false) {
				nextPage();
			}
		} else if (e.getRawX() < (screenWidth / 3)) {
			if (hidePopupsIfShowing() == false) {
				prePage();
			}
		}

		return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		DownloadHelper.log("zliang", "onStart");
		// Kept on only while the activity is visible, between onStart and onStop.
		if (screenKeeper != null) {
			screenKeeper.keepScreenOn(true);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (screenKeeper != null) {
			screenKeeper.keepScreenOn(false);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Per-touch state is reset before the detector sees the event. ACTION_DOWN clears the
		// locks and the edge flag for the new drag; ACTION_UP also ends any drag in the page view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			flipStarted = false;
			pageEdgeReached = false;
			if (pageView.getIsScroll()) {
				pageView.finishScroll();
			}
			// Update lock when all swipe has completed
			swipeLeftLocked = false;
			swipeRightLocked = false;
			break;
		case MotionEvent.ACTION_DOWN:
			swipeLeftLocked = false;
			swipeRightLocked = false;
			pageEdgeReached = false;
			break;
		}

		boolean handled = gestureDetector.onTouchEvent(event);
		// Update current offset, after the gesture has turned the page
		if (pageFlipper.getCurrentOffset() != 0)
			lastOffset = pageFlipper.getCurrentOffset();
		// The detector's result is returned, so the ACTION_DOWN claimed through onDown keeps the
		// gesture coming to this listener.
		return handled;
	}
}
