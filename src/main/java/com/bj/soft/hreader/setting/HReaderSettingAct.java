/*
 * Settings screen. onCreate inflates the layout by resource name, binds each row to a listener
 * class in this package, and sets each switch image from the current value in DownloadHelper. The
 * listeners receive this activity and reach back into its package-private ImageView fields to
 * repaint switches after they change a setting. Static helpers run shared work: cleanCache runs
 * CleanCacheTask on a new thread, and a shelf update passes from loadShelfBooks to
 * ShelfLoadCallback, then checkBookUpdate, then ShelfUpdateCallback, which hides the progress
 * dialog.
 */
package com.bj.soft.hreader.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bj.soft.hreader.app.BookShelfHolder;
import com.bj.soft.hreader.app.QReaderBaseActivity;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.utils.ActivityTransitions;
import com.nostra13.universalimageloader.core.AppHelper;

import java.util.ArrayList;

/**
 * 说明：设置页面
 *
 */
public class HReaderSettingAct extends QReaderBaseActivity

{

    private LinearLayout backLayout;//返回

    private TextView titleView;//title

    private LinearLayout deleteBookLayout;//删除已读书籍

    /**
     * Package-private, unlike the row layouts, because the switch listeners set its image
     * directly; the same holds for the other ImageView switches below.
     */
    ImageView deleteSwitch;

    private SeekBar lightSeekBar;

    private LinearLayout nightModeLayout;//夜间模式

    ImageView nightModeSwitch;

    private LinearLayout followLightLayout;//跟随系统亮度

    ImageView followLightSwitch;

    private LinearLayout cleanCacheLayout;

    private LinearLayout autoBuyLayout;//自动购买

    ImageView autoBuySwitch;


    private LinearLayout updateShelfLayout;//更新书架图书

    private TextView rightText;

    private LinearLayout showMarketLayout;

    ImageView showMarketSwitch;

    private LinearLayout volumePageLayout;

    ImageView volumePageSwitch;

    private LinearLayout readPreferenceLayout;

    private Button logoutButton;

    /**
     * Null until the first onResume, then reloaded on every resume, so it holds the first stored
     * user each time the screen returns to the front.
     */
    QReaderUserInfo userInfo = null;


    /**
     * Entry point used by other screens; the slide-left animation pair set here is mirrored by the
     * slide-right pair in finish.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HReaderSettingAct.class));
        // Applied right after startActivity so this pair replaces the default transition into the
        // settings screen.
        ActivityTransitions.overrideTransition(activity, AppHelper.getResId(activity.getApplicationContext(), "anim", "hreader_push_left_in"), AppHelper.getResId(activity.getApplicationContext(), "anim", "hreader_push_left_out"));
    }

    //在后台线程中清理缓存
    static void cleanCache(HReaderSettingAct act, CleanCacheCallback callback) {
        // Each call starts a new thread. The task posts its own result back to the UI thread, so
        // callers do not need to.
        Thread thread = new Thread(new CleanCacheTask(act, callback));
        thread.setName("cleanCacheThread");
        thread.start();
    }

    //只使用 message 和 listener，其余参数固定为 true 和 null
    static void showTipDialog(HReaderSettingAct act, String message, boolean cancelable, View.OnClickListener listener,
            View.OnClickListener otherListener) {
        act.showWxtsDialog(message, true, listener, null);
    }

    /**
     * Second step of the shelf update, reached from ShelfLoadCallback only with a non-empty list.
     * Completion goes to ShelfUpdateCallback, which hides the progress dialog and shows a toast.
     */
    static void checkBookUpdate(HReaderSettingAct act, ArrayList books) {
        DownloadHelper.log("devTest", "checkBookUpdate----------");
        BookShelfHolder.checkBookUpdate(act, books, new ShelfUpdateCallback(act));
    }

    /**
     * Starts the shelf update chain; the queried books are handed to ShelfLoadCallback.
     */
    protected final void loadShelfBooks() {
        BookShelfHolder.queryBooks(this, new ShelfLoadCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the lookups below, because findViewById searches the view tree that this
        // call installs.
        setContentView(AppHelper.getResId(getApplicationContext(), "layout", "hreader_setting_act"));


        // Every view id is resolved by its name at run time through AppHelper.getResId, not from a
        // generated R class.
        backLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_ll_back"));
        titleView = (TextView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_tv_title"));
        deleteBookLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "delete_ll_book"));
        deleteSwitch = (ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "iv_delete_switch"));
        lightSeekBar = (SeekBar) findViewById(AppHelper.getResId(getApplicationContext(), "id", "seekbar_screen_light"));
        nightModeLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "ll_night_mode"));
        nightModeSwitch = (ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "iv_nightmode_switch"));
        followLightLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "follow_ll_setting_light"));
        followLightSwitch = (ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "iv_follow_setting_light"));
        cleanCacheLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "ll_clean_cache"));
        rightText = (TextView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_tv_right"));
        autoBuyLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "ll_auto_buy"));
        autoBuySwitch = (ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "iv_auto_buy_switch"));
        updateShelfLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "ll_update_shelf_book"));
        showMarketLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "ll_show_market"));
        showMarketSwitch = (ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "iv_show_market"));
        volumePageLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "ll_volume_page"));
        volumePageSwitch = (ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "iv_volume_page_switch"));
        readPreferenceLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "ll_read_preference"));
        logoutButton = (Button) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_logout_btn"));

        // Each listener gets this activity so it can reach the switch fields and an application
        // context.
        backLayout.setOnClickListener(new BackClickListener(this));


        deleteBookLayout.setOnClickListener(new DeleteSwitchListener(this));


        volumePageLayout.setOnClickListener(new VolumePageSwitchListener(this));


        // Attached before the seek bar's progress is set further down, which matters for the
        // setProgress call below.
        lightSeekBar.setOnSeekBarChangeListener(new LightSeekBarListener(this));


        nightModeLayout.setOnClickListener(new NightModeSwitchListener(this));


        followLightLayout.setOnClickListener(new FollowLightSwitchListener(this));


        rightText.setOnClickListener(new ServiceClickListener(this));


        autoBuyLayout.setOnClickListener(new AutoBuySwitchListener(this));


        cleanCacheLayout.setOnClickListener(new CleanCacheClickListener(this));


        updateShelfLayout.setOnClickListener(new UpdateShelfClickListener(this));


        showMarketLayout.setOnClickListener(new ShowMarketToggleListener(this));


        readPreferenceLayout.setOnClickListener(new ReadPreferenceClickListener(this));


        logoutButton.setOnClickListener(new LogoutClickListener(this));


        titleView.setText("设置");
        // The right-hand header text becomes the customer-service entry, whose click goes to
        // ServiceClickListener.
        rightText.setText("联系客服");
        rightText.setVisibility(View.VISIBLE);

//判断删除图书状态
        if (DownloadHelper.isDeleteReadBook()) {
            // Initial images mirror the stored values. After this point the listeners change image
            // and value together.
            int onResId = AppHelper.getResId(getApplicationContext(), "drawable", "hreader_switch_on");
            deleteSwitch.setImageResource(onResId);
        } else {
            int offResId = AppHelper.getResId(getApplicationContext(), "drawable", "hreader_switch_off");
            deleteSwitch.setImageResource(offResId);
        }

        if (DownloadHelper.isNightMode()) {
            int onResId = AppHelper.getResId(getApplicationContext(), "drawable", "hreader_switch_on");
            nightModeSwitch.setImageResource(onResId);
        } else {
            int offResId = AppHelper.getResId(getApplicationContext(), "drawable", "hreader_switch_off");
            nightModeSwitch.setImageResource(offResId);
        }

        int progress = DownloadHelper.getScreenLight(getApplicationContext());
        // The listener is already attached, so if this value differs from the current progress,
        // LightSeekBarListener.onProgressChanged runs. It applies and saves the same brightness
        // again.
        lightSeekBar.setProgress(progress);

        boolean followLight = DownloadHelper.isFollowSystemLight();
        // The two switch images are resolved once here and reused for the remaining four switches.
        int onResId = AppHelper.getResId(getApplicationContext(), "drawable", "hreader_switch_on");
        int offResId = AppHelper.getResId(getApplicationContext(), "drawable", "hreader_switch_off");
        if (followLight) {
            followLightSwitch.setImageResource(onResId);
        } else {
            followLightSwitch.setImageResource(offResId);
        }

        boolean isAuto = DownloadHelper.isAutoBuy();
        if (isAuto) {
            autoBuySwitch.setImageResource(onResId);
        } else {
            autoBuySwitch.setImageResource(offResId);
        }

        boolean isShowMarket = DownloadHelper.isShowMarket();
        if (isShowMarket) {
            showMarketSwitch.setImageResource(onResId);
        } else {
            showMarketSwitch.setImageResource(offResId);
        }
        //判断是否音量键能翻页的状态
        boolean  isVol=DownloadHelper.isVolumePageTurn();
        // Same on/off pattern as the switches above; VolumePageSwitchListener flips this state
        // later.
        if (isVol) {
            volumePageSwitch.setImageResource(onResId);
        } else {
            volumePageSwitch.setImageResource(offResId);
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-right pair replaces the default exit animation,
        // reversing the pair used in start.
        ActivityTransitions.overrideTransition(this, AppHelper.getResId(getApplicationContext(), "anim", "hreader_push_right_in"), AppHelper.getResId(getApplicationContext(), "anim", "hreader_push_right_out"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume rather than once in onCreate, so a change made on another
        // screen shows up when the user comes back.
        userInfo = com.nostra13.universalimageloader.utils.UserInfoDao.queryFirstUserInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
