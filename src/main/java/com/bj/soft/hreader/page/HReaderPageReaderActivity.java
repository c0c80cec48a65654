/*
 * Runs the full-screen reading screen for one book. It reads the book, chapter list key, chapter
 * id and page from the launch intent and hands them to a PageLoader taken from the PageView. It
 * then turns pages on taps, volume keys and the seek bar. When a move reaches a chapter not yet on
 * disk, checkChapterPayInfo asks DownloadHelper to check the user and fetch it, and a
 * CheckUserAssert callback then moves the loader or retries. Loader chapter positions are
 * zero-based while chapter ids for file keys and downloads are one-based, so most calls add or
 * subtract one; lifecycle methods pair the brightness observer, wake lock and progress saving.
 */
package com.bj.soft.hreader.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.app.QReaderBaseActivity;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.download.DownloadRegistry;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.page.page.PageLoader;
import com.bj.soft.hreader.page.page.PageView;
import com.bj.soft.hreader.reader.NightModeSettings;
import com.bj.soft.hreader.reader.BookFileHelper;
import com.bj.soft.hreader.utils.DialogUtils;
import com.nostra13.universalimageloader.core.AppHelper;

import java.util.List;

/**
 * 小说内容界面
 */
public class HReaderPageReaderActivity extends QReaderBaseActivity {
    /**
     * System settings URIs for brightness mode, brightness level and auto-brightness adjustment;
     * registerBrightObserver watches all three with mBrightObserver.
     */
    final Uri BRIGHTNESS_MODE_URI = Settings.System.getUriFor("screen_brightness_mode");
    final Uri BRIGHTNESS_URI = Settings.System.getUriFor("screen_brightness");
    /**
     * 系统亮度值的调节值。
     */
    final Uri BRIGHTNESS_ADJ_URI = Settings.System.getUriFor("screen_auto_brightness_adj");

    // 电量
    // 时间的广播接受者
    private BroadcastReceiver readReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * True while mBrightObserver is registered, so registerBrightObserver and
     * unregisterBrightObserver each act once per lifecycle pass even if called again.
     */
    private boolean mIsRegisterBright;
    /**
     * The Handler is created on the thread that builds the activity, so onChange runs there. Only
     * a change to the brightness mode URI leads to any action, and only when the reader follows
     * system brightness; changes to the other two URIs fall through.
     */
    private ContentObserver mBrightObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (BRIGHTNESS_MODE_URI.equals(uri)) {
                // -1 is the same value setReadBrightness passes to setScreenLight for the
                // follow-system case.
                if (NightModeSettings.isFollowSystemBrightness())
                    DownloadHelper.setScreenLight(HReaderPageReaderActivity.this, -1);
            }
        }
    };
    // 页面加载器
    PageLoader mPageLoader;

    // 显示的widget
    private PageView mPageView;
    private LinearLayout mLLToolBar;//顶部菜单
    private LinearLayout mLLBottom;//底部菜单
    private TextView mTvSetting;//设置
    private TextView mTvCategory;//目录
    /**
     * Progress is the page index within the current chapter; ReadPageChangeListener sets its range
     * and position, and ReadSeekBarChangeListener moves the loader when a drag ends.
     */
    SeekBar mReadSeekBar;
    /**
     * Page tip, visible only while the seek bar is dragged, showing a one-based page over the page
     * count.
     */
    TextView mTvReadTip;
    private TextView mTvPreChapter;
    private TextView mTvNextChapter;
    private TextView mTvNightMode;
    private TextView mTvTopTitle;
    private LinearLayout mLLTitleBack;

    // 屏幕常亮开关
    private PowerManager.WakeLock mWakeLock;
    // 工具栏与状态栏的显示与隐藏
    boolean mIsReadMenu;
    // 是否是夜间模式
    boolean mIsNightModel;

    /**
     * Slide animations for the two menus, loaded in initMenuAnim, where both out animations are
     * shortened to 200 ms.
     */
    private Animation mTopInAnimation;
    private Animation mTopOutAnimation;
    private Animation mBottomInAnimation;
    private Animation mBottomOutAnimation;

    /**
     * Built in initData once the PageLoader exists, since it takes the loader; hideReadMenu
     * dismisses it when neither menu is showing.
     */
    HReaderSettingDialog mSettingDialog;


    /**
     * Launch data copied from the intent extras by initData: mChapId is the one-based chapter id,
     * mLastOffset the page within that chapter, and mBookId the key the caller passed as
     * chapListKey.
     */
    QReaderBookInfo mBookInfo;
    int mChapId;
    String mChapterName;
    int mLastOffset = 0;
    String mBookId;
    /**
     * Chapter list loaded by mBookId; its size bounds forward chapter moves and its entries supply
     * each chapter's VIP flag.
     */
    QReaderChapListInfo mBookChapListInfo;


    long mStartDownTime = 0l;

    /**
     * 跳转到阅读器页面
     *
     * @param activity 上下文
     */
    public static void startActivity(Activity activity, QReaderBookInfo bookInfo,
                                     String chapListKey,int chapId,String chapterName,int lastOffset) {
        // Packs the arguments under the keys initData reads; chapListKey is stored under "bookId",
        // so the reader uses it as the book id for chapter keys, downloads and saved progress.
        DownloadHelper.log("readerTest", "startActivity--");
        Intent intent = new Intent(activity, HReaderPageReaderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookinfo", bookInfo);
        bundle.putString("bookId", chapListKey);
        bundle.putInt("chapterid", chapId);
        bundle.putString("chaptername", chapterName);
        bundle.putInt("lastOffset", lastOffset);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which Android enforces by
        // throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Resource ids here and throughout the class are looked up by name at run time through
        // AppHelper.getResId.
        setContentView(AppHelper.getResId(getApplicationContext(),"layout","hreader_page_activity_read"));

        // initViews runs before initData because initData writes the title view and asks mPageView
        // for its loader; initListener runs after it because it uses the loader and settings
        // dialog that initData creates.
        initViews();
        // The animations must exist before initData, whose closing hideReadMenu call may start the
        // out animations.
        initMenuAnim();
        initData(getIntent());
        // 注册广播
        registerReadBroadcast();
        // 绑定监听
        initListener();
        //加载帮助对话框
        loadHelpDialog();
    }

    /** 注册电量与时间广播 */
    private void registerReadBroadcast() {
        // The receiver registered here stays registered until onDestroy unregisters it;
        // ACTION_TIME_TICK is sent by the system once a minute.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(readReceiver, intentFilter);
    }

    /**
     * 加載帮助对话框
     */
    private void loadHelpDialog(){
        // The help overlay is built and shown only while DownloadHelper.isHelpShown() returns
        // false.
        if(!DownloadHelper.isHelpShown()){
            View view = View.inflate(this, AppHelper.getResId(getApplicationContext(),
                    "layout", "hreader_reader_help_dialog"), null);
            Dialog dialog = DialogUtils.createDialog(this, view,false, null);
            ImageView iv_help_Img = (ImageView) view.findViewById(AppHelper.getResId(getApplicationContext(),
                    "id", "iv_help_img"));
            iv_help_Img.setImageResource(AppHelper.getResId(getApplicationContext(),
                    "drawable", "hreader_guide_help"));
            if (dialog != null && !dialog.isShowing()){
                dialog.show();
            }

            // Sizing happens after show(), once the dialog window exists, and stretches it to the
            // full display width and height; a failure here is only printed and the dialog keeps
            // its default size.
            try {
                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
                wl.width = display.getWidth();
                wl.height = display.getHeight();
                dialog.getWindow().setAttributes(wl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Tapping the guide image is what closes the overlay.
            iv_help_Img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Finds every view by resource name; any setup that touches these fields has to run after
     * this.
     */
    private void initViews() {
        DownloadHelper.log("readerTest", "initViews--");
        mPageView = (PageView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "read_pv_page"));
        mLLToolBar = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "ll_toolbar"));
        mLLBottom = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "read_ll_bottom_menu"));
        mTvSetting = (TextView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "read_tv_setting"));
        mTvCategory = (TextView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "read_tv_category"));
        mReadSeekBar = (SeekBar) findViewById(AppHelper.getResId(getApplicationContext(), "id", "read_sb_chapter_progress"));
        mTvReadTip = (TextView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "read_tv_page_tip"));
        mTvPreChapter = (TextView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "read_tv_pre_chapter"));
        mTvNextChapter = (TextView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "read_tv_next_chapter"));
        mTvNightMode = (TextView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "read_tv_night_mode"));
        mTvTopTitle = (TextView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "top_title"));
        mLLTitleBack = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "title_left_back"));

        // On API levels 11 through 17 the page view is drawn in a software layer; other levels
        // keep the default layer type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mPageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mPageView.setHapticFeedbackEnabled(false);
    }

    private void initMenuAnim() {
        int hreader_slide_top_in = AppHelper.getResId(getApplicationContext(),
                "anim", "hreader_slide_top_in");
        int hreader_slide_top_out = AppHelper.getResId(getApplicationContext(),
                "anim", "hreader_slide_top_out");
        int hreader_slide_bottom_in = AppHelper.getResId(getApplicationContext(),
                "anim", "hreader_slide_bottom_in");
        int hreader_slide_bottom_out = AppHelper.getResId(getApplicationContext(),
                "anim", "hreader_slide_bottom_out");

        mTopInAnimation = AnimationUtils.loadAnimation(this, hreader_slide_top_in);
        mTopOutAnimation = AnimationUtils.loadAnimation(this, hreader_slide_top_out);

        mBottomInAnimation = AnimationUtils.loadAnimation(this, hreader_slide_bottom_in);
        mBottomOutAnimation = AnimationUtils.loadAnimation(this, hreader_slide_bottom_out);

        // 退出的速度要快
        mTopOutAnimation.setDuration(200);
        mBottomOutAnimation.setDuration(200);
    }

    /**
     * Runs from onCreate and again from onNewIntent, so it rebuilds everything from the given
     * intent, including a new wake lock, a new loader lookup and a new settings dialog.
     */
    private void initData(Intent intent) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is only acquired in onResume and released in onPause.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "keep bright");
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 and getString returns null for an absent key.
        mChapId = bundle.getInt("chapterid");
        DownloadHelper.log("readerTest", "mChapId:" + mChapId);
        mChapterName = bundle.getString("chaptername");
        DownloadHelper.log("readerTest", "mChapterName:" + mChapterName);
        mBookId = bundle.getString("bookId");
        DownloadHelper.log("readerTest", "mBookId:" + mBookId);
        mLastOffset = bundle.getInt("lastOffset");
        DownloadHelper.log("readerTest", "mLastOffset:" + mLastOffset);

        // The result is handed to mPageView.getPageLoader as it is, null or not.
        mBookChapListInfo = BookFileHelper.loadChapterList(mBookId);
        if (mBookChapListInfo != null)
            DownloadHelper.log("readerTest", "mBookChapListInfo is not null");
        mBookInfo = (QReaderBookInfo) bundle.getSerializable("bookinfo");
        if (mBookInfo != null) {
            String title = mBookInfo.mBookName;
            mTvTopTitle.setText(title);
        }
        DownloadHelper.log("readerTest", "mBookInfo:" + mBookInfo);
        DownloadHelper.log("readerTest", "mPageView:" + mPageView);
        // The loader must exist before the settings dialog, which is built around it, and before
        // the chapter jumps below.
        mPageLoader = mPageView.getPageLoader(mBookChapListInfo);
        mPageLoader.setBookId(mBookId);
        mSettingDialog = new HReaderSettingDialog(this, mPageLoader);
        // The list is refreshed before jumping, then the one-based mChapId becomes the loader's
        // zero-based position: chapter id 3 opens position 2.
        mPageLoader.refreshChapterList();
        mPageLoader.skipToChapter(mChapId - 1);
        // then the saved page within that chapter (0 on a first open)
        mPageLoader.skipToPage(mLastOffset);
        // Night mode comes from saved settings; toggleNightModel only updates the menu button's
        // label and icon for it.
        mIsNightModel = NightModeSettings.isNightMode();

        toggleNightModel();

        DownloadHelper.recordBookOpened(mBookId);
        // Ends with the menus closed, whatever visibility the layout gave them.
        hideReadMenu();
    }

    /**
     * Uses mPageLoader and mSettingDialog from initData, so it must run after it.
     */
    private void initListener() {
        // Returning false leaves the long click unconsumed.
        mPageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        mLLTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingDialog.show();
            }
        });

        mTvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The catalogue screen gets the same chapter list and key this reader opened with.
                BookCategoryActivity.startActivity(HReaderPageReaderActivity.this, mBookChapListInfo, mBookId);
            }
        });

        mTvPreChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipPreChapter();
            }
        });

        mTvNextChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipNextChapter();
            }
        });

        mTvNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips first so toggleNightModel shows the new state, then the choice is
                // saved and passed to the loader.
                mIsNightModel = !mIsNightModel;
                toggleNightModel();
                NightModeSettings.setNightMode(mIsNightModel);
                mPageLoader.setNightMode(mIsNightModel);
            }
        });

        // Taps go to PageViewTouchListener, loader page events feed the seek bar, and seek bar
        // drags move the loader.
        mPageView.setTouchListener(new PageViewTouchListener());

        mPageLoader.setOnPageChangeListener(new ReadPageChangeListener());

        mReadSeekBar.setOnSeekBarChangeListener(new ReadSeekBarChangeListener());
    }

    /**
     * Chapter step from the menu button. At loader position 4 the next position is 5 and its file
     * key uses chapter 6; with 6 chapters position 5 is the last, since 6 >= 6 gives the
     * no-next-chapter toast.
     */
    final void skipNextChapter() {
        int nextChapId = mPageLoader.getChapterPos() + 1;
        int totalChapSize = 0;
        List list = mBookChapListInfo.getChapterinfos();
        if (list != null && !list.isEmpty()) {
            totalChapSize = list.size();
        }
        DownloadHelper.log("readerTest", "totalChapSize:" + totalChapSize);
        DownloadHelper.log("readerTest", "nextChapId:" + nextChapId);
        // A null or empty chapter list leaves the total at 0, so every request ends at this toast.
        if ((nextChapId) >= totalChapSize) {
            Toast.makeText(getApplicationContext(), "已经没有下一章了", Toast.LENGTH_LONG).show();
        } else if (DownloadHelper.isChapterDownloaded(BookFileHelper.getChapterKey(mBookId, (nextChapId + 1) + ""))) {
            mPageLoader.skipNextChapter();
        } else {
            // A chapter not on disk goes through the download check with page 0, isVip fixed at 1
            // and isRetry false.
            checkChapterPayInfo(nextChapId + 1, 0, false, 1, false);
        }
    }

    /**
     * Position 0 has no previous chapter; from position 3 the target is position 2, whose file key
     * is chapter 3.
     */
    final void skipPreChapter() {
        int preChapId = mPageLoader.getChapterPos() - 1;
        DownloadHelper.log("readerTest", "preChapId:" + preChapId);
        if (preChapId < 0) {
            Toast.makeText(getApplicationContext(), "已经没有上一章了", Toast.LENGTH_LONG).show();
        } else if (DownloadHelper.isChapterDownloaded(BookFileHelper.getChapterKey(mBookId, (preChapId + 1) + ""))) {
            mPageLoader.skipPreChapter();
        } else {
            // isPrePage true makes the callback call skipPreChapter once the chapter has been
            // fetched.
            checkChapterPayInfo(preChapId + 1, 0, true, 1, false);
        }
    }

    /**
     * 检查章节付费信息
     *
     * @param chapId
     *            要阅读的章节的ID
     */
    final void checkChapterPayInfo(int chapId, int pageChapter,
                                   boolean isPrePage,int isVip,boolean isRetry) {
        // The id inside mBookInfo wins over the intent's bookId extra whenever book info is
        // present.
        String bookId = mBookId;
        if (mBookInfo != null){
            bookId = mBookInfo.mBookId;
        }
        DownloadHelper.log("readerTest", "checkBookPayInfo bookId:" + bookId);
        DownloadHelper.log("readerTest", "checkBookPayInfo chapID:" + chapId);
        // A book already in the shared download set only gets a wait toast, and no check starts
        // for it.
        if (DownloadRegistry.downloadSet.contains(bookId + "")) {
            DialogUtils.showToast(this, "下载中，请等待...", Toast.LENGTH_SHORT);
        } else {
            int size = mBookChapListInfo.getChapterinfos().size();
            DownloadHelper.log("readerTest", "checkChapterPayInfo size:" + size);
            int lastChapId = size;
            DownloadHelper.log("readerTest", "checkChapterPayInfo chapIdLast:" + lastChapId);
            // Offline, any open progress dialog is hidden and a toast asks the user to check the
            // network.
            if (!DownloadHelper.isNetworkAvailable(QReaderApplication.appContext)) {
                hideProgressDialog();
                Toast.makeText(this, "糟糕，网络有点不对劲，请检查网络是否连接", Toast.LENGTH_SHORT).show();
                DownloadHelper.log("readerTest","糟糕，网络有点不对劲，请检查网络是否连接");
            } else {
                // The progress dialog stays up until the CheckUserAssert callback hides it, which
                // both of its result methods do first.
                showProgressDialog("正在加载");
                DownloadHelper.checkUserAssert(this, bookId,
                        chapId, isVip,
                        new CheckUserAssert(mBookInfo, mBookChapListInfo, chapId, pageChapter,
                                isPrePage, isRetry));
            }
        }
    }

    /**
     * 预下载章节，同一本书同时只有一个预下载任务
     */
    final void downloadStepChapter(String bookId, int[] chapIds, int count) {
        // Guards run in order: no network, ten or more entries in the shared download set, a
        // chapter download for this book, then an advance download for it; each only logs.
        DownloadHelper.log("readerTest", "downloadStepChapter-----");
        if (!DownloadHelper.isNetworkAvailable(QReaderApplication.appContext)) {
            DownloadHelper.log("readerTest", "网络错误，请检查网络");
        } else if (DownloadRegistry.downloadSet.size() >= 10) {
            DownloadHelper.log("readerTest", "图书下载过多请耐心等待");
        } else if (DownloadRegistry.downloadSet.contains(bookId + "_downloadChap")) {
            DownloadHelper.log("readerTest", "图书当前章节正在下载，请耐心等待");
        } else {
            DownloadHelper.log("readerTest", "bookSet:" + DownloadRegistry.downloadSet);
            if (DownloadRegistry.downloadSet.contains(bookId + "_downloadChap_advance")) {
                DownloadHelper.log("readerTest", "图书当前预下载章节正在下载，请耐心等待");
            } else {
                // The advance key goes into the set before downloadChapters starts, so another
                // call for this book is turned away while the key remains.
                DownloadRegistry.downloadSet.add(bookId + "_downloadChap_advance");
                DownloadHelper.log("readerTest", "addSet:" + DownloadRegistry.downloadSet);
                getApplicationContext();
                DownloadHelper.downloadChapters(mBookChapListInfo, bookId, chapIds, count);
            }
        }
    }

    /**
     * 检查用户账号的异步类回调函数。
     */
    class CheckUserAssert implements DownloadHelper.OnCheckUserAssertResult {
        /**
         * 下一章的章节序号，
         */
        int nextChapterNo;
        /**
         * The callback keeps the chapter, page and direction of its request so a retry can build
         * an identical callback with isRetry true.
         */
        int pageChapter;
        boolean isPrePage;
        /**
         * These fields shadow the activity's mBookInfo, so the callback works with the book info
         * captured when it was created.
         */
        QReaderBookInfo mBookInfo;
        QReaderChapListInfo mQReaderChapListInfo;
        boolean mIsRetry; // 是否是重新尝试下载

        public CheckUserAssert(QReaderBookInfo bookInfo,
                               QReaderChapListInfo qReaderChapListInfo,
                               int nextChapterNo, int pageChapter,
                               boolean isPrePage,boolean isRetry) {
            this.mBookInfo = bookInfo;
            this.mQReaderChapListInfo = qReaderChapListInfo;
            this.nextChapterNo = nextChapterNo;
            this.pageChapter = pageChapter;
            this.isPrePage = isPrePage;
            mIsRetry = isRetry;

        }

        // 下载完章节，阅读器接着跳转到章节内容界面。
        @Override
        public void onDownloadSuccessed() {
            // In both branches a negative page index from the loader after the first move leads to
            // exactly one more move in the same direction.
            hideProgressDialog();
            if (isPrePage) { // 跳转到上一页
                mPageLoader.skipPreChapter();
                int currentPageChapter = mPageLoader.getCurrentPageChapter();
                if (currentPageChapter < 0) {
                    mPageLoader.skipPreChapter();
                }

            } else {
                // 设置某一章然后设置页码为pageChapter
                mPageLoader.skipToNextPageChapter(pageChapter);
                int currentPageChapter = mPageLoader.getCurrentPageChapter();
                if (currentPageChapter < 0) {
                    mPageLoader.skipToNextPageChapter(pageChapter);
                }
            }
        }

        @Override
        public void onNotDownload(int errorCode, String msg) {
            hideProgressDialog();
            // A retry asks for the same book as checkChapterPayInfo: the id inside mBookInfo, else
            // the intent's "bookId" extra. Without book info it passes isVip 1, as the chapter
            // steps do.
            final String bookId = mBookInfo != null ? mBookInfo.mBookId : mBookId;
            final int isVip = mBookInfo != null ? mBookInfo.IsVip() : 1;
            if (DownloadHelper.isNetworkAvailable(getApplicationContext())) {// 正常流程，网络未断开
                // Reaching the limit shows a message and a cancelled download is ignored. Any
                // other error while the network is up starts one new check with isRetry set, so a
                // later offline failure shows the retry dialog; a retried check that fails so
                // shows the message.
                if (ON_CHECK_ASSERT_UP_TO_LIMIT == errorCode) { // 达到下载章节的上限
                    showMsgByErrorCode(getApplicationContext(), errorCode, msg);
                } else if (ON_CHECK_ASSERT_CHAPTER_CANCELED_ERROR == errorCode) { // 已取消下载
                    // do nothing
                } else if (mIsRetry) {
                    showMsgByErrorCode(getApplicationContext(), errorCode, msg);
                } else {
                    // The retry keeps the same chapter, page and direction but sets isRetry, so
                    // this branch runs at most once per chain.
                    showProgressDialog("正在重试");
                    DownloadHelper.checkUserAssert(HReaderPageReaderActivity.this,
                            bookId, nextChapterNo, isVip,
                            new CheckUserAssert(mBookInfo, mQReaderChapListInfo,
                                    nextChapterNo, pageChapter, isPrePage, true));
                }
            } else { // 网络断开提示用户检查网络是否连接
                // The first offline failure shows a progress dialog and retries. From a retried
                // check onward, the user gets a cancel/retry dialog.
                if (!mIsRetry) { // 不是正在尝试下载阶段
                    showProgressDialog("网络不稳定，正在重试");
                    DownloadHelper.checkUserAssert(HReaderPageReaderActivity.this,
                            bookId, nextChapterNo, isVip,
                            new CheckUserAssert(mBookInfo, mQReaderChapListInfo,
                                    nextChapterNo, pageChapter, isPrePage, true));
                } else { // 是正在尝试下载阶段
                    String btnLeftText = "取消";
                    String btnRightText = "重试";
                    // Each press of the retry listener starts another check with isRetry true, so
                    // a further offline failure opens this dialog again.
                    final Dialog dialog = DialogUtils.showDialog(HReaderPageReaderActivity.this,
                            getString(AppHelper.getResId(getApplicationContext(), "string", "hreader_network_bad")),
                            false, btnLeftText, btnRightText,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showProgressDialog("正在重试");
                                    DownloadHelper.checkUserAssert(HReaderPageReaderActivity.this,
                                            bookId, nextChapterNo, isVip,
                                            new CheckUserAssert(mBookInfo, mQReaderChapListInfo,
                                                    nextChapterNo, pageChapter, isPrePage, true));
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // This second listener only hides the progress dialog and
                                    // starts no new check.
                                    hideProgressDialog();
                                }
                            });
                    // Cancelling the dialog also hides the progress dialog.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            hideProgressDialog();
                        }
                    });
                }
            }

        }
    }

    /**
     * 阅读界面的触摸监听：点击中间切换菜单，点击两侧翻页。
     */
    class PageViewTouchListener implements PageView.TouchListener {

        @Override
        public void center() {
            // A center tap toggles the menus by mIsReadMenu; side taps use the same page-turn
            // routines as the volume keys.
            if (mIsReadMenu) {
                hideReadMenu();
            } else {
                showReadMenu();
            }
        }

        @Override
        public void prePage() {
            prePageVoice();
        }

        @Override
        public void nextPage() {
            nextPageVoice();
        }

        @Override
        public void cancel() {
            // Closes the menus, or the settings dialog when no menu is showing.
            hideReadMenu();
        }

    }

    /**
     * Turns one page forward and always returns true, so onKeyDown reports the volume key as
     * handled. Within a chapter the page index decides: with 10 pages, index 8 gives 9 < 10 and
     * turns the page, while index 9 falls through to the chapter checks.
     */
    private boolean nextPageVoice() {
        int currentPos = mPageLoader.getChapterPos();
        int currentPageChapter = mPageLoader.getCurrentPageChapter();
        int totalPageChapter = mPageLoader.getTotalPageChapter();
        DownloadHelper.log("readerTest","currentPos:" + currentPageChapter);
        DownloadHelper.log("readerTest","currentChapId:" + (currentPos));
        DownloadHelper.log("readerTest","totalPageChapter:" + totalPageChapter);
        if ((currentPageChapter + 1) < totalPageChapter) {
            mPageLoader.skipToNextPage();
        } else {
            int nextChapId = (currentPos + 1);
            int totalChapSize = 0;
            List list = mBookChapListInfo.getChapterinfos();
            if (list != null && !list.isEmpty()) {
                totalChapSize = list.size();
            }
            DownloadHelper.log("readerTest","totalChapSize:" + totalChapSize);
            DownloadHelper.log("readerTest","nextChapId:" + (nextChapId));
            //如果当前章是最后一章,不跳章。
            if (nextChapId >= totalChapSize) {
                // At the last chapter the end-of-book dialog offers to close the reader.
                showEngPageDialog();
            } else if (DownloadHelper.
                    isChapterDownloaded(BookFileHelper.getChapterKey(mBookId, (nextChapId + 1) + ""))){
                //如果下一页在章已下载.直接切换章。
                mPageLoader.skipToNextPage();
            }else {
                // The VIP flag comes from the next chapter's entry, looked up by its one-based id;
                // a missing entry counts as 1.
                QReaderChapInfo current = mBookChapListInfo.getByChapterId(nextChapId + 1);
                int isVip = current != null ? current.getIsVIP() : 1;
                checkChapterPayInfo(nextChapId + 1, 0, false,isVip,false);
            }
        }
        return true;
    }

    /**
     * Here currentPos holds the page index and currentChapId the zero-based chapter position. A
     * page index above 0 turns back within the chapter; page 0 of position 0 only shows a toast.
     */
    private boolean prePageVoice() {
        int currentPos = mPageLoader.getCurrentPageChapter();
        int currentChapId = mPageLoader.getChapterPos();
        DownloadHelper.log("readerTest","currentPos:" + currentPos);
        DownloadHelper.log("readerTest","currentChapId:" + currentChapId);
        if (currentPos > 0) {
            mPageLoader.skipToPrePage();
        } else {
            int preChapId = (currentChapId - 1);
            if (preChapId < 0) {
                Toast.makeText(getApplicationContext(), "没有上一章了", Toast.LENGTH_LONG)
                        .show();
            } else if (DownloadHelper.isChapterDownloaded(BookFileHelper.getChapterKey(mBookId, (preChapId + 1) + ""))) {
                // With the previous chapter on disk, the loader's own previous-page step moves
                // into it.
                mPageLoader.skipToPrePage();
            } else {
                QReaderChapInfo current = mBookChapListInfo.getByChapterId(preChapId + 1);
                int isVip = current != null ? current.getIsVIP() : 1;
                // The fetch asks for the previous chapter's one-based id with isPrePage true.
                checkChapterPayInfo(preChapId + 1, 0, true,isVip,false);
            }
        }
        return true;
    }

    /** Why a chapter was not downloaded (errorCode): the server's message. */
    static void showMsgByErrorCode(Context context, int errorCode, String msg) {
        DialogUtils.showToast(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * Confirming finishes the reader; cancleToDo leaves it open.
     */
    protected void showEngPageDialog() {
        showWxtsDialog("该书已阅读到最后一页,去看看其它图书吧！",
                true, new OnDialogBtnClickListener() {
                    @Override
                    public void sureToDo() {
                        finish();
                    }

                    @Override
                    public void cancleToDo() {
                    }
                }, null);
    }

    /**
     * Only page events drive the UI here: each page change moves the seek bar, and a new page
     * count resets its range.
     */
    private class ReadPageChangeListener implements PageLoader.OnPageChangeListener {

        @Override
        public void onChapterChange(int pos) {

        }

        @Override
        public void onPageChange(int pos) {
            mReadSeekBar.setProgress(pos);
        }

        @Override
        public void onCategoryFinish(List<QReaderChapInfo> chapters) {

        }

        @Override
        public void onPageCount(int count) {
            // The bar counts pages from 0, so a 12-page chapter gives max 11, and the thumb goes
            // back to the first page.
            mReadSeekBar.setMax(count - 1);
            mReadSeekBar.setProgress(0);
        }

        @Override
        public void onPageChanged(int chapter, int page) {

        }

        @Override
        public void onLoadChapterFailure(int chapter) {

        }

        @Override
        public void onLoadChapterSucess(int position) {

        }
    }

    /**
     * 章节页码进度条监听，停止拖动时跳转到对应页。
     */
    class ReadSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // progress + 1 is added as numbers before string concatenation starts, so progress 0
            // with max 11 reads 1/12.
            mTvReadTip.setText(progress + 1 + "/" + (seekBar.getMax() + 1));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Dragging opens the menus if they are closed, before the tip is shown.
            if (!mIsReadMenu) {
                showReadMenu();
            }

            mTvReadTip.setText((seekBar.getProgress()+1) +
                    "/" + (seekBar.getMax()+1));
            mTvReadTip.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mTvReadTip.setVisibility(View.GONE);
            DownloadHelper.log("readerTest","onStopTrackingTouch" +seekBar.getProgress());
            // The loader jumps only when the drag ends, to the page index the bar shows, not on
            // each progress change.
            mPageLoader.skipToPage(seekBar.getProgress());
        }
    }

    /**
     * The views are made visible before the in animations start, and mIsReadMenu is set so the
     * next center tap or back key closes them.
     */
    final void showReadMenu() {
        mIsReadMenu = true;
        mLLToolBar.setVisibility(View.VISIBLE);
        mLLBottom.setVisibility(View.VISIBLE);
        mLLToolBar.startAnimation(mTopInAnimation);
        mLLBottom.startAnimation(mBottomInAnimation);
    }

    /**
     * 阅读界面的底部菜单或者是顶部菜单显示时 隐藏菜单，
     * 反之（即未显示菜单） 则隐藏设置对话框。
     * @return true：隐藏了菜单或设置对话框
     * false：没有需要隐藏的内容
     */
    final boolean hideReadMenu() {
        boolean isShowed = false;
        if (mLLToolBar.getVisibility() == View.VISIBLE
                || mLLBottom.getVisibility() == View.VISIBLE) {
            isShowed = true;
            // The out animations are started before the views are set to GONE.
            mLLToolBar.startAnimation(mTopOutAnimation);
            mLLBottom.startAnimation(mBottomOutAnimation);
            mLLToolBar.setVisibility(View.GONE);
            mLLBottom.setVisibility(View.GONE);
            mIsReadMenu = false;
        }else if (mSettingDialog != null
                && mSettingDialog.isShowing()) {
            isShowed = true;
            mSettingDialog.dismiss();
        }
        return isShowed;
    }


    /**
     * The button names the mode a tap switches to: in night mode it reads 日间 with the morning
     * icon, otherwise 夜间 with the night icon.
     */
    protected void toggleNightModel() {
        if (mIsNightModel) {
            mTvNightMode.setText("日间");

            Drawable top = ContextCompat.getDrawable(this,
                    AppHelper.getResId(getApplicationContext(), "drawable",
                            "hreader_page_ic_read_menu_morning"));
            mTvNightMode.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
        } else {
            mTvNightMode.setText("夜间");
            Drawable top = ContextCompat.getDrawable(this,
                    AppHelper.getResId(getApplicationContext(), "drawable",
                            "hreader_page_ic_read_menu_night"));
            mTvNightMode.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
        }
    }

    /**
     * Brightness is reapplied on every resume, so a setting changed elsewhere takes effect; the
     * wake lock acquired here is released in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setReadBrightness();
        if (mWakeLock != null)
            mWakeLock.acquire();
    }

    /** 注册亮度观察者 */
    @Override
    protected void onStart() {
        super.onStart();
        registerBrightObserver();
    }

    /** 保存阅读进度 */
    @Override
    protected void onPause() {
        // The saved chapter uses the one-based convention of the chapterid extra: loader position
        // 4 is saved as chapter 5, together with the current page index.
        super.onPause();
        int currSelection = mPageLoader.getChapterPos() + 1;
        int currPageChapter = mPageLoader.getCurrentPageChapter();
        DownloadHelper.log("readerTest","chapterPos:" + currSelection);
        DownloadHelper.log("readerTest","pageChapter:" +  currPageChapter);
        BookFileHelper.saveReadProgress(mBookId, currSelection,mChapterName,currPageChapter);
        unregisterBrightObserver();
        if (mWakeLock != null)
            mWakeLock.release();
    }

    /**
     * Follow-system passes -1 to setScreenLight; otherwise the stored reader brightness is
     * applied.
     */
    private void setReadBrightness() {
        boolean isFollowSystem = NightModeSettings.isFollowSystemBrightness();
        DownloadHelper.log("readerTest","isFollowSystem:" +isFollowSystem);
        if (isFollowSystem){// 跟随系统
            DownloadHelper.setScreenLight(this, -1);
        }else {
            DownloadHelper.setScreenLight(this,NightModeSettings.getBrightness());
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with registerReadBroadcast in onCreate.
        super.onDestroy();
        unregisterReceiver(readReceiver);
    }

    /**
     * Back closes open menus first and finishes only when none are shown. Volume keys turn pages
     * only when the volume page-turn setting is on; when it is off ret stays false and the key
     * keeps its normal volume handling. In scroll mode they are consumed with a toast instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsReadMenu) { // 如果打开了阅读器的设置项目，则关闭，不关闭本Activity
                hideReadMenu();
                ret = true;
            } else {
                finish();
                ret = super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            if (!DownloadHelper.isVolumePageTurn()){
                return ret;
            }
            if (isScrollPageMode()){
                Toast.makeText(getApplicationContext(),"滚动模式暂不支持音量键翻页，请您切换模式",
                        Toast.LENGTH_LONG).show();
                ret = true;
            }else {
                ret = prePageVoice();
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
            if (!DownloadHelper.isVolumePageTurn()){
                return ret;
            }
            if (isScrollPageMode()){
                Toast.makeText(getApplicationContext(),"滚动模式暂不支持音量键翻页，请您切换模式",
                        Toast.LENGTH_LONG).show();
                ret = true;
            }else {
                ret = nextPageVoice();
            }
        } else {
            ret =  super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Volume key-ups are consumed whether or not volume page turning is on.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 屏蔽调音量键，不播放系统自带的sound效果
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            ret = true;
        }else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    /**
     * 是否是滚动模式
     * @return
     */
    private boolean isScrollPageMode(){
        // Only the page mode value 4 counts as scroll mode here.
        int readPageModel = NightModeSettings.getReadPageModel();
        DownloadHelper.log("readerTest","readPageModel:" +readPageModel);
        return  readPageModel == 4;
    }

    /**
     * A new launch intent reloads the book, chapter list and position through initData without
     * recreating the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
    }

    /**
     * The observer is unregistered before registering, so it is never attached twice; if anything
     * throws, the error is logged and the flag stays false.
     */
    private void registerBrightObserver() {
        try {
            if (mBrightObserver != null) {
                if (!mIsRegisterBright) {
                    ContentResolver cr = getContentResolver();
                    cr.unregisterContentObserver(mBrightObserver);
                    cr.registerContentObserver(BRIGHTNESS_MODE_URI, false, mBrightObserver);
                    cr.registerContentObserver(BRIGHTNESS_URI, false, mBrightObserver);
                    cr.registerContentObserver(BRIGHTNESS_ADJ_URI, false, mBrightObserver);
                    mIsRegisterBright = true;
                }
            }
        } catch (Throwable t) {
           DownloadHelper.log("readerTest", "register mBrightObserver error! " + t);
        }
    }

    /**
     * Unregisters only when the flag says registered, then clears it so the next onStart registers
     * again.
     */
    private void unregisterBrightObserver() {
        try {
            if (mBrightObserver != null) {
                if (mIsRegisterBright) {
                    ContentResolver cr = getContentResolver();
                    cr.unregisterContentObserver(mBrightObserver);
                    mIsRegisterBright = false;
                }
            }
        } catch (Throwable t) {
            DownloadHelper.log("readerTest", "unregister BrightnessObserver error! " + t);
        }
    }

}
