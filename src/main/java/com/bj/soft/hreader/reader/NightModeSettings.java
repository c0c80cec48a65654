/*
 * Static reads and writes of reader preferences through DownloadHelper, each under a fixed key
 * with a default for a fresh install. PageFlipper reads the font size, text colour mode and
 * background mode on every draw, so a change here shows on the next drawn page without any other
 * call.
 */
package com.bj.soft.hreader.reader;

import com.bj.soft.hreader.download.DownloadHelper;

/**
 * The readers' settings: night mode, brightness (the same as the settings screen's), font size,
 * page model and the text and background colour modes.
 */
public final class NightModeSettings
{
  public static boolean isNightMode()
  {
    return DownloadHelper.getPrefBoolean("reader_night_mode", false);
  }

  public static void setNightMode(boolean nightMode)
  {
    DownloadHelper.putBoolean("reader_night_mode", nightMode);
  }

  public static boolean isFollowSystemBrightness()
  {
    return DownloadHelper.isFollowSystemLight();
  }

  public static void setFollowSystemBrightness(boolean follow)
  {
    DownloadHelper.putBoolean("pre_key_follow_setting_light", follow);
  }

  /** The reading brightness, 0-255. */
  public static int getBrightness()
  {
    return DownloadHelper.getScreenLight(null);
  }

  public static void setBrightness(int brightness)
  {
    DownloadHelper.setPrefInt("pre_key_screen_light", brightness);
  }

  /** The text size in sp. */
  public static int getFontSize()
  {
    // Defaults to 20 sp when the key was never written.
    return DownloadHelper.getPrefInt("reader_font_size", 20);
  }

  /** Changes the text size by step, within 12-40 sp; the new size. */
  public static int changeFontSize(int step)
  {
    // Clamped before storing, so the stored size never leaves 12-40: size 38 with step 4 gives 42,
    // which is stored and returned as 40; size 14 with step -4 gives 12.
    int size = Math.max(12, Math.min(40, getFontSize() + step));
    DownloadHelper.setPrefInt("reader_font_size", size);
    return size;
  }

  /** How pages turn: 0 slides. */
  public static int getReadPageModel()
  {
    return DownloadHelper.getPrefInt("reader_page_model", 0);
  }

  /** 0 day, 1 night. */
  public static int getTextColorMode()
  {
    return DownloadHelper.getPrefInt("reader_text_color_mode", 0);
  }

  public static void setTextColorMode(int mode)
  {
    DownloadHelper.setPrefInt("reader_text_color_mode", mode);
  }

  /** 0 day, 1 night. */
  public static int getBackgroundMode()
  {
    return DownloadHelper.getPrefInt("reader_background_mode", 0);
  }

  public static void setBackgroundMode(int mode)
  {
    DownloadHelper.setPrefInt("reader_background_mode", mode);
  }
}
