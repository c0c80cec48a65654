/*
 * Static helpers over shared state: one SharedPreferences file, a folder tree on external storage,
 * the SQLite database from QReaderApplication, and an HTTP JSON client for the book server. They
 * read QReaderApplication.appContext or dbHelper, so they work only after the application's
 * onCreate. Every server call goes through getJson, which turns any nonzero answer code into a
 * ServerException. The download methods make those calls on new threads, keep keys in
 * DownloadRegistry.downloadSet while they work, and post their answers to the main looper.
 */
package com.bj.soft.hreader.download;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.db.ColumnDef;
import com.bj.soft.hreader.market.QReaderMarketItem;
import com.bj.soft.hreader.reader.BookFileHelper;
import com.nostra13.universalimageloader.core.AppHelper;
import com.nostra13.universalimageloader.utils.UserInfoDao;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's shared helpers: logging, settings, files and folders, device facts, the book and
 * market tables, and the client of the book server.
 */
public final class DownloadHelper
{
  /**
   * Name of the one private preferences file that every getter and setter below shares.
   */
  private static final String PREFS = "hreader_prefs";
  /**
   * Table of market items; createTableSql builds it, and getMarketItems and saveMarketItems use
   * it.
   */
  private static final String MARKET_TABLE = "market_item";

  /**
   * Answers of a chapter download (checkUserAssert), on the UI thread.
   */
  public interface OnCheckUserAssertResult
  {
    /** The server refused the chapter (not paid for); its message says why. */
    int ON_CHECK_ASSERT_UP_TO_LIMIT = 1;
    /** The download was given up. */
    int ON_CHECK_ASSERT_CHAPTER_CANCELED_ERROR = 2;
    /** Any other failure: no network, a server error. */
    int ON_CHECK_ASSERT_ERROR = 3;

    /**
     * Called once the chapter file has been written and renamed into place.
     */
    void onDownloadSuccessed();

    /**
     * checkUserAssert passes ON_CHECK_ASSERT_UP_TO_LIMIT with the server's message, or
     * ON_CHECK_ASSERT_ERROR with the text from errorMessage.
     */
    void onNotDownload(int errorCode, String msg);
  }

  // ---- logging

  public static void log(String tag, String msg)
  {
    // String.valueOf lets a null message be logged as the text "null".
    Log.d(tag, String.valueOf(msg));
  }

  public static void logDebug(String tag, String msg)
  {
    Log.d(tag, String.valueOf(msg));
  }

  // ---- preferences

  private static SharedPreferences prefs()
  {
    // Reads appContext on each call, so it fails before QReaderApplication.onCreate has run;
    // MODE_PRIVATE keeps the file to this app.
    return QReaderApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public static void putBoolean(String key, boolean value)
  {
    // commit writes synchronously on the calling thread and returns only after the disk write.
    prefs().edit().putBoolean(key, value).commit();
  }

  public static boolean getPrefBoolean(String key, boolean defValue)
  {
    return prefs().getBoolean(key, defValue);
  }

  public static void putCommonBoolean(String key, boolean value)
  {
    // Uses the same file and key space as putBoolean; there is no separate common store.
    putBoolean(key, value);
  }

  public static void putString(String key, String value)
  {
    prefs().edit().putString(key, value).commit();
  }

  public static String getPrefString(String key, String defValue)
  {
    return prefs().getString(key, defValue);
  }

  public static void setPrefInt(String key, int value)
  {
    prefs().edit().putInt(key, value).commit();
  }

  public static int getPrefInt(String key, int defValue)
  {
    return prefs().getInt(key, defValue);
  }

  // ---- settings

  public static boolean isNightMode()
  {
    return prefs().getBoolean("hreader_common_night_mode", false);
  }

  public static boolean isFollowSystemLight()
  {
    // Defaults to true, matching initSettings, so brightness follows the system until the user
    // changes it.
    return prefs().getBoolean("pre_key_follow_setting_light", true);
  }

  /** The reading brightness, 0-255. */
  public static int getScreenLight(Context context)
  {
    // Gives 150 when the key was never saved.
    return getPrefInt("pre_key_screen_light", 150);
  }

  /** Sets the window's brightness: 0-255, or -1 to follow the system. */
  public static void setScreenLight(Activity activity, int light)
  {
    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
    // Values below 10 are raised to 10 so the screen is never fully dark: 0 gives 10/255, about
    // 0.04, and 150 gives about 0.59. BRIGHTNESS_OVERRIDE_NONE hands control back to the system
    // setting.
    params.screenBrightness = light < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.max(light, 10) / 255.0F;
    activity.getWindow().setAttributes(params);
  }

  public static boolean isAutoBuy()
  {
    return prefs().getBoolean("pre_key_auto_buy", false);
  }

  public static boolean isShowMarket()
  {
    return prefs().getBoolean("qr_is_show_market", true);
  }

  public static boolean isVolumePageTurn()
  {
    return prefs().getBoolean("pre_key_volume_page_turn", false);
  }

  public static void setVolumePageTurn(boolean value)
  {
    putBoolean("pre_key_volume_page_turn", value);
  }

  public static boolean isDeleteReadBook()
  {
    return prefs().getBoolean("pre_key_delete_read_book", false);
  }

  public static void setDeleteReadBook(boolean value)
  {
    putBoolean("pre_key_delete_read_book", value);
  }

  /** Whether the reader's help was shown before; marks it as shown. */
  public static boolean isHelpShown()
  {
    // The first call returns false and every later one true, because the flag is written on every
    // read.
    boolean shown = prefs().getBoolean("pre_key_help_shown", false);
    putBoolean("pre_key_help_shown", true);
    return shown;
  }

  /** The reading preference: "CM" male, "CW" female. */
  public static void saveSex(String sex)
  {
    putString("qr_sex", sex);
  }

  public static String getSex()
  {
    // Null rather than an empty string when no preference has been saved; SplashDelayRunnable
    // tests it with TextUtils.isEmpty.
    return getPrefString("qr_sex", null);
  }

  /** How often the VIP dialog was shown today. */
  public static int getVipDialogCount()
  {
    return getPrefInt("qr_open_vip_dialog_number", 0);
  }

  /** Whether the welfare (market apps) entry shows: allowed, and the server offered apps. */
  public static boolean hasWelfare()
  {
    // Queries the market table on each call, so every check costs a database read; both conditions
    // must hold.
    return isShowMarket() && getMarketItems(QReaderApplication.appContext).size() > 0;
  }

  /** First-run defaults. */
  public static void initSettings()
  {
    // Only missing keys are written, so a value the user already chose is kept across starts.
    if (!prefs().contains("pre_key_follow_setting_light"))
      putBoolean("pre_key_follow_setting_light", true);
    if (!prefs().contains("qr_is_show_market"))
      putBoolean("qr_is_show_market", true);
  }

  /** Creates the cache folders. */
  public static void initFiles()
  {
    // mkdirs also creates the missing parent folders, and failures are ignored, so a missing
    // folder only shows up later when a file write fails.
    makeDirs(getBookCachePath());
    makeDirs(getFormatCachePath());
    makeDirs(getHeadCachePath());
    makeDirs(getApkDir());
    makeDirs(getApkCacheDir());
  }

  // ---- files and folders

  public static String getRootDirPath()
  {
    // Every folder below hangs off this root on external storage, which must be mounted and
    // writable.
    return Environment.getExternalStorageDirectory() + "/asxiaoshuo/hreader/";
  }

  public static String getImageCacheDirPath()
  {
    return getRootDirPath() + "image/";
  }

  public static String getDataDirPath()
  {
    return getRootDirPath() + "data/";
  }

  public static String getWorkDirPath()
  {
    return getRootDirPath() + "work/";
  }

  /** The chapter files, a folder per book. */
  public static String getBookCachePath()
  {
    return getRootDirPath() + "book/";
  }

  public static String getFormatCachePath()
  {
    return getRootDirPath() + "format/";
  }

  public static String getHeadCachePath()
  {
    return getRootDirPath() + "head/";
  }

  public static String getApkDir()
  {
    return getRootDirPath() + "apk/";
  }

  public static String getApkCacheDir()
  {
    // Lies inside the apk folder; mkdirs would create both folders even if getApkDir had not been
    // made first.
    return getRootDirPath() + "apk/temp/";
  }

  /** Creates the book's chapter folder. */
  public static void prepareBookFolder(String bookId)
  {
    // Book ids become folder names, so an id must be a valid path segment.
    makeDirs(getBookCachePath() + bookId + "/");
  }

  public static String getFilePath(String dir, String name)
  {
    return new File(dir, name).getAbsolutePath();
  }

  /** The last path part of the URL, without its extension. */
  public static String getFileNameFromUrl(String url)
  {
    // Example: a URL ending in /covers/a1.jpg?v=2 gives a1. A name that starts with a dot keeps
    // it, since only a dot after position 0 counts as an extension; with no slash, the whole
    // string is the name.
    String name = url.substring(url.lastIndexOf('/') + 1);
    int query = name.indexOf('?');
    if (query >= 0)
      name = name.substring(0, query);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  public static void makeDirs(String path)
  {
    // The boolean that mkdirs returns is dropped; use createDirectory when the caller needs to
    // know.
    new File(path).mkdirs();
  }

  /** Whether the folder exists, made now if needed. */
  public static boolean createDirectory(String path)
  {
    File dir = new File(path);
    // An existing folder returns true without trying to create it, while an existing file of that
    // name gives false.
    return dir.isDirectory() || dir.mkdirs();
  }

  public static boolean dirExists(String path)
  {
    return new File(path).isDirectory();
  }

  public static boolean fileExists(String path)
  {
    return new File(path).isFile();
  }

  public static boolean deleteFile(String path)
  {
    return new File(path).delete();
  }

  /** Deletes what the folder holds (what the filter accepts, all with null); the folder stays. */
  public static void deleteFiles(File dir, FileFilter filter)
  {
    // listFiles gives null when dir is not a folder or cannot be read, and then nothing is
    // deleted.
    File[] files = dir.listFiles(filter);
    if (files == null)
      return;
    for (File file : files)
    {
      if (file.isDirectory())
        deleteFiles(file, null);
      file.delete();
    }
  }

  public static boolean copyFile(String from, String to, boolean overwrite)
  {
    File target = new File(to);
    // An existing target with overwrite false returns false without reading the source.
    if (target.exists() && !overwrite)
      return false;
    target.getParentFile().mkdirs();
    // try-with-resources closes both streams even on failure; any exception, such as a missing
    // source, returns false.
    try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target))
    {
      copy(in, out);
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }

  /** Writes what is left of in to out. */
  static void copy(InputStream in, OutputStream out) throws IOException
  {
    byte[] buffer = new byte[8192];
    int n;
    // A read returning 0 or -1 ends the loop; data moves through the 8192-byte buffer.
    while ((n = in.read(buffer)) > 0)
      out.write(buffer, 0, n);
  }

  /** The whole file's bytes. */
  public static byte[] readFile(String path) throws IOException
  {
    try (RandomAccessFile in = new RandomAccessFile(path, "r"))
    {
      // The array is sized from the file's length, and readFully throws EOFException if the file
      // shrinks in the meantime.
      byte[] bytes = new byte[(int) in.length()];
      in.readFully(bytes);
      return bytes;
    }
  }

  // ---- device

  public static int dip2px(Context context, float dip)
  {
    // Adding 0.5 rounds to the nearest pixel: 15 dip at density 1.5 gives 22.5, plus 0.5,
    // truncated to 23, and 16 dip at 2.625 gives 42.
    return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
  }

  public static int getScreenWidth(Context context)
  {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight(Context context)
  {
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  private static PackageInfo packageInfo()
  {
    try
    {
      Context context = QReaderApplication.appContext;
      // Flags 0 asks for the basic package info; any failure gives null, which the two getters
      // below turn into "" and 0.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public static String getVersionName(Context context)
  {
    PackageInfo info = packageInfo();
    return info == null ? "" : info.versionName;
  }

  public static int getVersionCode()
  {
    PackageInfo info = packageInfo();
    return info == null ? 0 : info.versionCode;
  }

  /** 1-10 by screen density: above 4 the device may use more memory. */
  public static int getDeviceLevel()
  {
    DisplayMetrics metrics = QReaderApplication.appContext.getResources().getDisplayMetrics();
    // Example: density 3.0 gives 6, 1.5 gives 3, and 0.75 gives round(1.5) = 2; the clamp keeps
    // the result between 1 and 10 for any density.
    int level = Math.round(metrics.density * 2);
    return Math.max(1, Math.min(10, level));
  }

  public static boolean isNetworkAvailable(Context context)
  {
    try
    {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = manager.getActiveNetworkInfo();
      // No active network, a disconnected one, or any exception such as a missing permission all
      // give false.
      return info != null && info.isConnected();
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /** Opens a QQ chat with that number. */
  public static void openQq(Activity activity, String qq)
  {
    try
    {
      // The number is appended without encoding; if no installed app handles the scheme,
      // startActivity throws and the error is only printed.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
      activity.startActivity(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // ---- analytics

  public static void reportTabClick(Activity activity, String tab)
  {
    // The tab name is the event id and "tab" is the label, with no extra parameters.
    TCAgent.onEvent(activity, tab, "tab", null);
  }

  public static void reportBookEvent(Activity activity, String bookId, String type)
  {
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("bookid", bookId);
    // All book events share the id "book_event"; type is the label, and the book id travels in the
    // map.
    TCAgent.onEvent(activity, "book_event", type, map);
  }

  // ---- the book table

  private static SQLiteDatabase db()
  {
    // Every table helper asks dbHelper for the database on each call; nothing is cached here.
    return QReaderApplication.dbHelper.getDatabase();
  }

  private static ContentValues bookValues(QReaderBookInfo info)
  {
    // mIsVip has no column here, so it is never written, and readBook leaves it at 0.
    ContentValues values = new ContentValues();
    values.put("bookid", info.mBookId);
    values.put("bookname", info.mBookName);
    values.put("author", info.mAuthor);
    values.put("describe", info.mDescribe);
    values.put("bookpublish", info.mBookPublish);
    values.put("booktype", info.mBookType);
    values.put("booktype2", info.mBookType2);
    values.put("booktype3", info.mBookType3);
    values.put("filetype", info.mFileType);
    values.put("bookpath", info.mBookPath);
    values.put("coverpath", info.mCoverPath);
    values.put("coverurl", info.mCoverURL);
    values.put("chapurl", info.mChapURL);
    values.put("hasupdate", info.mHasUpdate);
    values.put("finshflag", info.mFinshFlag);
    // Times are stored as decimal text of the milliseconds, and readBook reads them back with
    // getLong.
    values.put("lastopentime", String.valueOf(info.mLastOpenTime));
    values.put("addtime", String.valueOf(info.mAddTime));
    values.put("words", info.mWords);
    values.put("chapidlast", info.mChapIdlast);
    values.put("exr1", info.mExtR1);
    values.put("exr2", info.mExtR2);
    values.put("exr3", info.mExtR3);
    values.put("exr4", info.mExtR4);
    values.put("exr5", info.mExtR5);
    values.put("exr6", info.mExtR6);
    return values;
  }

  private static QReaderBookInfo readBook(Cursor cursor)
  {
    QReaderBookInfo info = new QReaderBookInfo();
    info.mBookId = cursor.getString(cursor.getColumnIndex("bookid"));
    info.mBookName = cursor.getString(cursor.getColumnIndex("bookname"));
    info.mAuthor = cursor.getString(cursor.getColumnIndex("author"));
    info.mDescribe = cursor.getString(cursor.getColumnIndex("describe"));
    info.mBookPublish = cursor.getString(cursor.getColumnIndex("bookpublish"));
    info.mBookType = cursor.getInt(cursor.getColumnIndex("booktype"));
    info.mBookType2 = cursor.getString(cursor.getColumnIndex("booktype2"));
    info.mBookType3 = cursor.getString(cursor.getColumnIndex("booktype3"));
    info.mFileType = cursor.getInt(cursor.getColumnIndex("filetype"));
    info.mBookPath = cursor.getString(cursor.getColumnIndex("bookpath"));
    info.mCoverPath = cursor.getString(cursor.getColumnIndex("coverpath"));
    info.mCoverURL = cursor.getString(cursor.getColumnIndex("coverurl"));
    info.mChapURL = cursor.getString(cursor.getColumnIndex("chapurl"));
    info.mHasUpdate = cursor.getInt(cursor.getColumnIndex("hasupdate"));
    info.mFinshFlag = cursor.getInt(cursor.getColumnIndex("finshflag"));
    info.mLastOpenTime = cursor.getLong(cursor.getColumnIndex("lastopentime"));
    info.mAddTime = cursor.getLong(cursor.getColumnIndex("addtime"));
    info.mWords = cursor.getString(cursor.getColumnIndex("words"));
    info.mChapIdlast = cursor.getInt(cursor.getColumnIndex("chapidlast"));
    info.mExtR1 = cursor.getString(cursor.getColumnIndex("exr1"));
    info.mExtR2 = cursor.getString(cursor.getColumnIndex("exr2"));
    info.mExtR3 = cursor.getString(cursor.getColumnIndex("exr3"));
    info.mExtR4 = cursor.getString(cursor.getColumnIndex("exr4"));
    info.mExtR5 = cursor.getString(cursor.getColumnIndex("exr5"));
    info.mExtR6 = cursor.getString(cursor.getColumnIndex("exr6"));
    return info;
  }

  /** The shelf's books, in table order. */
  public static ArrayList<QReaderBookInfo> findAllBooks()
  {
    ArrayList<QReaderBookInfo> books = new ArrayList<QReaderBookInfo>();
    // No ORDER BY is given, so rows come back in SQLite's own order; any other order must be made
    // by the caller.
    Cursor cursor = db().query("book", null, null, null, null, null, null);
    try
    {
      while (cursor.moveToNext())
        books.add(readBook(cursor));
    }
    finally
    {
      // The cursor is closed even when reading a row throws.
      cursor.close();
    }
    return books;
  }

  /** The shelf book with that id, or null. */
  public static QReaderBookInfo findBookById(String bookId)
  {
    // String.valueOf turns a null id into the text "null", which is then searched for as an id.
    Cursor cursor = db().query("book", null, "bookid=?", new String[] { String.valueOf(bookId) }, null, null, null);
    try
    {
      // If ids repeat, only the first row returned is read.
      return cursor.moveToFirst() ? readBook(cursor) : null;
    }
    finally
    {
      cursor.close();
    }
  }

  public static void saveBook(QReaderBookInfo info)
  {
    // Inserts without checking for an existing row with that id; updateShelfBook is the call that
    // changes a row in place.
    db().insert("book", null, bookValues(info));
  }

  public static void updateShelfBook(QReaderBookInfo info)
  {
    // Every column is rewritten from the object, so fields left null in info overwrite the stored
    // values with null.
    db().update("book", bookValues(info), "bookid=?", new String[] { info.mBookId });
  }

  /** Marks (1) or clears (0) the book's new-chapters flag. */
  public static void setBookUpdate(String bookId, int hasUpdate)
  {
    ContentValues values = new ContentValues();
    values.put("hasupdate", hasUpdate);
    db().update("book", values, "bookid=?", new String[] { bookId });
  }

  /** The book was opened now: it moves to the top of the shelf. */
  public static void recordBookOpened(String bookId)
  {
    ContentValues values = new ContentValues();
    values.put("lastopentime", String.valueOf(System.currentTimeMillis()));
    db().update("book", values, "bookid=?", new String[] { String.valueOf(bookId) });
  }

  public static void deleteBook(String bookId)
  {
    // Removes only the table row; the chapter files in the book's folder are not touched here.
    db().delete("book", "bookid=?", new String[] { bookId });
  }

  // ---- the market table

  public static String createTableSql()
  {
    List<ColumnDef> columns = new ArrayList<ColumnDef>();
    columns.add(new ColumnDef("_id", "integer primary key autoincrement"));
    columns.add(new ColumnDef("appid", "text"));
    columns.add(new ColumnDef("name", "text"));
    columns.add(new ColumnDef("iconurl", "text"));
    columns.add(new ColumnDef("coverurl", "text"));
    columns.add(new ColumnDef("downloadurl", "text"));
    columns.add(new ColumnDef("pkgname", "text"));
    columns.add(new ColumnDef("promotetype", "integer"));
    // The result reads "create table if not exists market_item (_id integer primary key
    // autoincrement,appid text,...,promotetype integer);". The last column closes the list, and
    // every other column is followed by a comma.
    StringBuilder builder = new StringBuilder("create table if not exists " + MARKET_TABLE + " (");
    for (int i = 0; i < columns.size(); i++)
    {
      builder.append(columns.get(i).name).append(" ").append(columns.get(i).type);
      builder.append(i == columns.size() - 1 ? ");" : ",");
    }
    return builder.toString();
  }

  /** The market items the server offered last, as stored. */
  public static List<QReaderMarketItem> getMarketItems(Context context)
  {
    List<QReaderMarketItem> items = new ArrayList<QReaderMarketItem>();
    // Sorted by _id, which autoincrements, so items come back in the order saveMarketItems
    // inserted them.
    Cursor cursor = db().query(MARKET_TABLE, null, null, null, null, null, "_id");
    try
    {
      while (cursor.moveToNext())
      {
        QReaderMarketItem item = new QReaderMarketItem();
        item.remoteAppId = cursor.getString(cursor.getColumnIndex("appid"));
        item.appShortCutName = cursor.getString(cursor.getColumnIndex("name"));
        item.iconUrl = cursor.getString(cursor.getColumnIndex("iconurl"));
        item.coverUrl = cursor.getString(cursor.getColumnIndex("coverurl"));
        item.appDownloadUrl = cursor.getString(cursor.getColumnIndex("downloadurl"));
        item.pkgName = cursor.getString(cursor.getColumnIndex("pkgname"));
        item.promoteType = cursor.getInt(cursor.getColumnIndex("promotetype"));
        items.add(item);
      }
    }
    finally
    {
      cursor.close();
    }
    return items;
  }

  /** Replaces the stored market items. */
  static void saveMarketItems(List<QReaderMarketItem> items)
  {
    SQLiteDatabase db = db();
    // The delete and the inserts run in one transaction: if any step throws, endTransaction
    // without setTransactionSuccessful rolls it all back and the old items stay.
    db.beginTransaction();
    try
    {
      db.delete(MARKET_TABLE, null, null);
      for (QReaderMarketItem item : items)
      {
        ContentValues values = new ContentValues();
        values.put("appid", item.remoteAppId);
        values.put("name", item.appShortCutName);
        values.put("iconurl", item.iconUrl);
        values.put("coverurl", item.coverUrl);
        values.put("downloadurl", item.appDownloadUrl);
        values.put("pkgname", item.pkgName);
        values.put("promotetype", item.promoteType);
        db.insert(MARKET_TABLE, null, values);
      }
      db.setTransactionSuccessful();
    }
    finally
    {
      db.endTransaction();
    }
  }

  // ---- the book server

  /** The server's answer code for a chapter the user has not paid for. */
  static final int SERVER_CODE_NOT_PAID = 1001;

  /**
   * Answers of a chapter-list download, on the UI thread.
   */
  public interface OnChapterListResult
  {
    void onChapterListLoaded(QReaderChapListInfo chapterList);

    void onChapterListFailed(String msg);
  }

  /** A failed server call: the server's code and message. */
  public static class ServerException extends IOException
  {
    /**
     * The code field of the answer, or -1 when the answer had none.
     */
    public final int code;

    ServerException(int code, String msg)
    {
      super(msg);
      this.code = code;
    }
  }

  /** What the user is told of a failed server call that was not the server's refusal. */
  public static final String NETWORK_ERROR = "糟糕，网络有点不对劲，请检查网络是否连接";

  /** What the user is told of a failed server call: the server's message, else NETWORK_ERROR. */
  public static String errorMessage(IOException e)
  {
    // Timeouts, HTTP failures and unreadable answers are plain IOExceptions and all show
    // NETWORK_ERROR; only a nonzero answer code shows the server's own text.
    return e instanceof ServerException ? e.getMessage() : NETWORK_ERROR;
  }

  private static void runOnUi(Runnable runnable)
  {
    // Each call makes a new Handler on the main looper; the runnable runs on the UI thread after
    // the messages already queued, not at once.
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  private static String serverUrl()
  {
    Context context = QReaderApplication.appContext;
    // The base URL is a string resource looked up by name, and getJson appends paths straight onto
    // it, so it must end with the path separator.
    return context.getString(AppHelper.getResId(context, "string", "hreader_server_url"));
  }

  /**
   * GETs the server's path with the parameters (name, value, name, value...) and gives its
   * answer; a code other than 0 throws.
   */
  static JSONObject getJson(String path, String... params) throws IOException
  {
    StringBuilder url = new StringBuilder(serverUrl()).append(path);
    // Example: getJson("user/info", "userId", "7", "token", "a b") builds base +
    // "user/info?userId=7&token=a+b". Values are URL-encoded but names are not; a trailing name
    // without a value is skipped, and a null value is sent as "null".
    for (int i = 0; i + 1 < params.length; i += 2)
      url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
          .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
    HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(20000);
    try
    {
      // Codes of 400 and above read the error stream, so a JSON error body still gives the
      // server's code and message; a missing stream leaves the body empty, and that fails to
      // parse.
      InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      if (in != null)
        copy(in, body);
      JSONObject answer = new JSONObject(body.toString("UTF-8"));
      // A missing code counts as -1, so an answer without one throws as well, with the default
      // message when msg is absent.
      int code = answer.optInt("code", -1);
      if (code != 0)
        throw new ServerException(code, answer.optString("msg", "系统繁忙，请稍后重试！"));
      return answer;
    }
    catch (org.json.JSONException e)
    {
      // Parse failures are wrapped as a plain IOException, so callers report them as
      // NETWORK_ERROR.
      throw new IOException(e);
    }
    finally
    {
      // Runs after both return and throw, releasing the connection either way.
      connection.disconnect();
    }
  }

  private static QReaderUserInfo parseUser(JSONObject json)
  {
    QReaderUserInfo user = new QReaderUserInfo();
    // optString gives "" and optInt gives 0 for missing fields, so a parsed user never holds null
    // strings.
    user.mUserId = json.optString("userId");
    user.mToken = json.optString("token");
    user.mUserName = json.optString("userName");
    user.mPhone = json.optString("phone");
    user.mQQ = json.optString("qq");
    user.mWChat = json.optString("wchat");
    user.mIsVIP = json.optInt("isVip");
    user.mVipExpireDate = json.optString("vipExpireDate");
    user.mGoldCoin1 = json.optInt("goldCoin");
    user.mGender = json.optInt("sex");
    return user;
  }

  private static String sexCode(String sex)
  {
    // Only "CW" maps to "2"; "CM", null and any other value map to "1".
    return "CW".equals(sex) ? "2" : "1";
  }

  /** Registers a new user with the server; the caller saves it. */
  public static QReaderUserInfo registerUser(String sex) throws IOException
  {
    // Nothing is saved here; RegisterUserInfoRunnable stores the result through UserInfoDao.
    return parseUser(getJson("user/register", "sex", sexCode(sex)).optJSONObject("user"));
  }

  /** The user as the server knows it now. */
  public static QReaderUserInfo getUserInfo(QReaderUserInfo user) throws IOException
  {
    // Sends the stored id and token; a refusal arrives as a ServerException carrying the server's
    // message.
    return parseUser(getJson("user/info", "userId", user.mUserId, "token", user.mToken).optJSONObject("user"));
  }

  /** Asks the server to send a login code to the phone; null when sent, else why not. */
  public static String requestVerifyCode(String phone)
  {
    try
    {
      // Only the answer code matters; the rest of the body is ignored.
      getJson("user/verifycode", "phone", phone);
      return null;
    }
    catch (IOException e)
    {
      return errorMessage(e);
    }
  }

  /** Logs in by phone and code ("phone"), or by a QQ ("qq") or WeChat ("wx") openid and token. */
  public static QReaderUserInfo login(String type, String id, String secret) throws IOException
  {
    // Any type other than "phone" sends openid and token, so an unknown type is sent like a QQ or
    // WeChat login.
    JSONObject answer = "phone".equals(type) ? getJson("user/login", "type", type, "phone", id, "code", secret)
        : getJson("user/login", "type", type, "openid", id, "token", secret);
    return parseUser(answer.optJSONObject("user"));
  }

  /** The server's recommended books for the reading preference ("CM"/"CW"). */
  public static ArrayList<QReaderBookInfo> findBooks(String sex) throws IOException
  {
    JSONArray array = getJson("books/recommend", "sex", sexCode(sex)).optJSONArray("books");
    ArrayList<QReaderBookInfo> books = new ArrayList<QReaderBookInfo>();
    // A missing books array gives an empty list. Each book gets only its id, name, author, cover,
    // description and chapter count, with the count going into mChapIdlast.
    for (int i = 0; array != null && i < array.length(); i++)
    {
      JSONObject json = array.optJSONObject(i);
      QReaderBookInfo book = new QReaderBookInfo();
      book.mBookId = json.optString("bookId");
      book.mBookName = json.optString("bookName");
      book.mAuthor = json.optString("author");
      book.mCoverURL = json.optString("coverUrl");
      book.mDescribe = json.optString("desc");
      book.mChapIdlast = json.optInt("chapterCount");
      books.add(book);
    }
    return books;
  }

  /** Fetches the book's chapter list and stores it. */
  static QReaderChapListInfo fetchChapterList(String bookId) throws IOException
  {
    JSONArray array = getJson("book/chapters", "bookId", bookId).optJSONArray("chapters");
    QReaderChapListInfo info = new QReaderChapListInfo();
    for (int i = 0; array != null && i < array.length(); i++)
    {
      JSONObject json = array.optJSONObject(i);
      // Chapters keep the server's order, and missing fields become 0 or "".
      info.getChapterinfos().add(new QReaderChapInfo(json.optInt("chapId"), json.optString("chapName"), json.optInt("isVip")));
    }
    // The list is stored before it is returned to the caller.
    BookFileHelper.saveChapterList(bookId, info.getChapterinfos());
    return info;
  }

  /**
   * Downloads the book's chapter list off the UI thread, stores it, takes the book id out of
   * the download registry and answers on the UI thread.
   */
  public static void downloadChapterList(Activity activity, final QReaderBookInfo bookInfo, boolean quiet,
      final OnChapterListResult callback)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        QReaderChapListInfo info = null;
        String error = null;
        try
        {
          // Runs on a new thread, since the UI thread may not make network calls.
          info = fetchChapterList(bookInfo.mBookId);
        }
        catch (IOException e)
        {
          error = errorMessage(e);
        }
        // The registry entry under the bare book id is removed after success and failure alike,
        // before the answer is posted, whoever added it.
        DownloadRegistry.downloadSet.remove(bookInfo.mBookId);
        final QReaderChapListInfo result = info;
        final String msg = error;
        runOnUi(new Runnable()
        {
          public void run()
          {
            // A null callback is allowed here; the download and storing still happen.
            if (callback == null)
              return;
            if (result != null)
              callback.onChapterListLoaded(result);
            else
              callback.onChapterListFailed(msg);
          }
        });
      }
    }, "thread_chapter_list").start();
  }

  /** Fetches one chapter for the signed-in user and writes its file. */
  static void fetchChapter(String bookId, int chapId) throws IOException
  {
    // With no stored user, an empty userId is sent.
    QReaderUserInfo user = UserInfoDao.queryFirstUserInfo();
    JSONObject answer = getJson("book/chapter", "bookId", bookId, "chapId", String.valueOf(chapId),
        "userId", user == null ? "" : user.mUserId);
    File file = new File(BookFileHelper.getChapterFilePath(bookId, String.valueOf(chapId)));
    file.getParentFile().mkdirs();
    // Writing to a .tmp file and renaming it means the chapter file only ever appears complete, so
    // fileExists in downloadChapters and isChapterDownloaded never see half a chapter.
    File temp = new File(file.getPath() + ".tmp");
    try (OutputStream out = new FileOutputStream(temp))
    {
      // The chapter text is the answer's content field, saved as UTF-8; a missing field writes an
      // empty file.
      out.write(answer.optString("content").getBytes("UTF-8"));
    }
    if (!temp.renameTo(file))
      throw new IOException("cannot write " + file);
  }

  /**
   * Downloads one chapter after the server's pay check, off the UI thread, and answers on the
   * UI thread: the file is written, or the code says why not (ON_CHECK_ASSERT_UP_TO_LIMIT with
   * the server's message for a chapter not paid for).
   */
  public static void checkUserAssert(Activity activity, final String bookId, final int chapId, int isVip,
      final OnCheckUserAssertResult callback)
  {
    // The key is added before the thread starts, so a check made right after this call already
    // sees it; every chapter of the book uses the same key.
    final String key = bookId + "_downloadChap";
    DownloadRegistry.downloadSet.add(key);
    new Thread(new Runnable()
    {
      public void run()
      {
        int code = 0;
        String msg = null;
        try
        {
          fetchChapter(bookId, chapId);
        }
        catch (IOException e)
        {
          // Only a ServerException with code 1001 becomes ON_CHECK_ASSERT_UP_TO_LIMIT; everything
          // else, other server codes included, becomes ON_CHECK_ASSERT_ERROR.
          code = e instanceof ServerException && ((ServerException) e).code == SERVER_CODE_NOT_PAID
              ? OnCheckUserAssertResult.ON_CHECK_ASSERT_UP_TO_LIMIT : OnCheckUserAssertResult.ON_CHECK_ASSERT_ERROR;
          msg = errorMessage(e);
        }
        DownloadRegistry.downloadSet.remove(key);
        final int resultCode = code;
        final String resultMsg = msg;
        runOnUi(new Runnable()
        {
          public void run()
          {
            // callback is called without a null check, so callers must pass one.
            if (resultCode == 0)
              callback.onDownloadSuccessed();
            else
              callback.onNotDownload(resultCode, resultMsg);
          }
        });
      }
    }, "thread_download_chapter").start();
  }

  /** Whether the chapter of that key (BookFileHelper.getChapterKey) is on disk. */
  public static boolean isChapterDownloaded(String key)
  {
    // Example: key "88_12" gives book "88" and chapter "12". Splitting at the last underscore lets
    // book ids contain underscores, but a key with no underscore throws.
    int cut = key.lastIndexOf('_');
    return fileExists(BookFileHelper.getChapterFilePath(key.substring(0, cut), key.substring(cut + 1)));
  }

  /**
   * Quietly downloads up to count of the chapters not on disk yet, off the UI thread, then takes
   * the book's pre-download key out of the registry. It stops at the first refused chapter.
   */
  public static void downloadChapters(QReaderChapListInfo chapterList, final String bookId, final int[] chapIds,
      final int count)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          // Only the first count ids are looked at, whether on disk or not: with count 3 and ids
          // 5, 6, 7, 8, where 6 is on disk, it fetches 5 and 7.
          for (int i = 0; i < chapIds.length && i < count; i++)
            if (!fileExists(BookFileHelper.getChapterFilePath(bookId, String.valueOf(chapIds[i]))))
              fetchChapter(bookId, chapIds[i]);
        }
        catch (IOException e)
        {
          // Any IOException, not only a refusal, ends the loop; chapters already written stay on
          // disk.
          log("readerTest", "pre-download stopped: " + e.getMessage());
        }
        // Removed after the loop whatever happened; this key ends in _downloadChap_advance and so
        // is separate from checkUserAssert's key.
        DownloadRegistry.downloadSet.remove(bookId + "_downloadChap_advance");
      }
    }, "thread_download_chapters").start();
  }

  /** The ids of the books that have more chapters on the server than the app holds. */
  public static List<String> checkBookUpdate(List books) throws IOException
  {
    StringBuilder held = new StringBuilder();
    for (Object item : books)
    {
      QReaderBookInfo book = (QReaderBookInfo) item;
      if (held.length() > 0)
        held.append(',');
      // Example: two books give "12:300,45:88", each id paired with its mChapIdlast; an empty list
      // sends an empty value.
      held.append(book.mBookId).append(':').append(book.mChapIdlast);
    }
    JSONArray array = getJson("book/update", "books", held.toString()).optJSONArray("updated");
    List<String> updated = new ArrayList<String>();
    for (int i = 0; array != null && i < array.length(); i++)
      updated.add(array.optString(i));
    return updated;
  }

  /** Fetches the market items and stores them (getMarketItems reads them). */
  public static List<QReaderMarketItem> downloadMarketItems() throws IOException
  {
    JSONArray array = getJson("market/items").optJSONArray("items");
    List<QReaderMarketItem> items = new ArrayList<QReaderMarketItem>();
    for (int i = 0; array != null && i < array.length(); i++)
    {
      JSONObject json = array.optJSONObject(i);
      QReaderMarketItem item = new QReaderMarketItem();
      // The server's field names differ from the table's: apkUrl goes into appDownloadUrl and
      // packageName into pkgName.
      item.remoteAppId = json.optString("id");
      item.appShortCutName = json.optString("name");
      item.iconUrl = json.optString("iconUrl");
      item.appDownloadUrl = json.optString("apkUrl");
      item.pkgName = json.optString("packageName");
      item.promoteType = json.optInt("promoteType");
      items.add(item);
    }
    // Saving replaces every stored item, so an empty answer clears the market table and hasWelfare
    // turns false.
    saveMarketItems(items);
    return items;
  }
}
