/*
 * Bottom-sheet dialog for font size and brightness, kept in NightModeSettings. Its controls start
 * from the stored values, and listeners are attached only afterwards. Font changes go through
 * changeFontSize, which stores the size, shows it and has the PageLoader repage the chapter.
 * Brightness changes go through applyBrightness, which stores both values, syncs the box and
 * applies either the system's level or the bar's to the activity window.
 */
package com.bj.soft.hreader.page;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.page.page.PageLoader;
import com.bj.soft.hreader.reader.NightModeSettings;
import com.nostra13.universalimageloader.core.AppHelper;

/**
 * The reader's settings at the bottom of the screen: font size (the loader pages the chapter
 * again) and brightness, the reader's own or the system's, stored through NightModeSettings.
 */
public class HReaderSettingDialog extends Dialog {

    private final Activity mActivity;
    private final PageLoader mPageLoader;
    private final TextView mTvFontSize;
    private final SeekBar mSbBrightness;
    private final CheckBox mCbFollowSystem;

    public HReaderSettingDialog(Activity activity, PageLoader pageLoader) {
        super(activity);
        mActivity = activity;
        mPageLoader = pageLoader;
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppHelper.getResId(activity, "layout", "hreader_page_dialog_setting"));
        getWindow().setGravity(Gravity.BOTTOM);
        // The dialog gets full width at the screen's bottom and only the height its content needs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvFontSize = (TextView) findViewById(AppHelper.getResId(activity, "id", "setting_tv_font_size"));
        mSbBrightness = (SeekBar) findViewById(AppHelper.getResId(activity, "id", "setting_sb_brightness"));
        mCbFollowSystem = (CheckBox) findViewById(AppHelper.getResId(activity, "id", "setting_cb_follow_system"));
        // Stored values are set before any listener is attached, so setChecked here cannot trigger
        // applyBrightness.
        mTvFontSize.setText(String.valueOf(NightModeSettings.getFontSize()));
        mSbBrightness.setProgress(NightModeSettings.getBrightness());
        mCbFollowSystem.setChecked(NightModeSettings.isFollowSystemBrightness());
        findViewById(AppHelper.getResId(activity, "id", "setting_tv_font_minus")).setOnClickListener(new FontSizeClickListener(this, -2));
        findViewById(AppHelper.getResId(activity, "id", "setting_tv_font_plus")).setOnClickListener(new FontSizeClickListener(this, 2));
        BrightnessChangeListener brightnessListener = new BrightnessChangeListener(this);
        mSbBrightness.setOnSeekBarChangeListener(brightnessListener);
        mCbFollowSystem.setOnCheckedChangeListener(brightnessListener);
    }

    /** Changes the font size by step, within 12-40 sp. */
    void changeFontSize(int step) {
        // The settings clamp and store the new size and return it; the label and the loader then
        // use that value.
        int size = NightModeSettings.changeFontSize(step);
        mTvFontSize.setText(String.valueOf(size));
        mPageLoader.setTextSize(size);
    }

    /** Stores and applies the system's brightness, or the seek bar's. */
    void applyBrightness(boolean followSystem) {
        NightModeSettings.setFollowSystemBrightness(followSystem);
        // The bar's level is stored even while following the system, so a later uncheck falls back
        // to that level.
        NightModeSettings.setBrightness(mSbBrightness.getProgress());
        mCbFollowSystem.setChecked(followSystem);
        // When following the system it passes -1 instead of a level.
        DownloadHelper.setScreenLight(mActivity, followSystem ? -1 : mSbBrightness.getProgress());
    }
}
