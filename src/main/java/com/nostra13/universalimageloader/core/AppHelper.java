/*
 * Looks up resources by name, reads string values from the manifest's application meta-data, and
 * creates and queries the last-read table through QReaderApplication.dbHelper. The meta-data
 * getters fall back to an empty string, and queryLastRead returns null instead of throwing.
 */
package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.bean.QReaderBookLastRead;

/**
 * The app's own helper: resource ids by name, the manifest's config values, and the last-read
 * table.
 */
public class AppHelper
{
  public static final String LAST_READ_TABLE = "book_last_read";

  /**
   * The id of the resource of that type ("layout", "id", "drawable", ...) and name, 0 if none.
   */
  public static int getResId(Context context, String type, String name)
  {
    // Resources.getIdentifier returns 0 for an unknown name, so a misspelt name only shows up when
    // the 0 is used.
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }

  private static String metaData(Context context, String key)
  {
    try
    {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      Bundle bundle = info.metaData;
      // String.valueOf also turns numeric meta-data into its decimal text, so a number declared in
      // the manifest comes back as a string.
      if (bundle != null && bundle.get(key) != null)
        return String.valueOf(bundle.get(key));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }

  /** The channel the app was published on. */
  public static String getChannel(Context context)
  {
    return metaData(context, "HREADER_CHANNEL");
  }

  /** The WeChat app id. */
  public static String getWxAppId(Context context)
  {
    return metaData(context, "WX_APP_ID");
  }

  /** The QQ app id. */
  public static String getQqAppId(Context context)
  {
    return metaData(context, "QQ_APP_ID");
  }

  /** The customer service QQ number. */
  public static String getServiceQq(Context context)
  {
    return metaData(context, "SERVICE_QQ");
  }

  /** CREATE TABLE of the last-read table: one row per book. */
  public static String createLastReadTableSql()
  {
    // With bookid as the primary key, a second plain insert for the same book fails on the key
    // instead of adding a row.
    return "create table if not exists " + LAST_READ_TABLE
        + " (bookid text primary key, chapid integer, chapname text, lastoffset integer, updatetime integer);";
  }

  /** Where the book was last read, or null if it never was. */
  public static QReaderBookLastRead queryLastRead(String bookId)
  {
    Cursor cursor = null;
    try
    {
      cursor = QReaderApplication.dbHelper.getDatabase().query(LAST_READ_TABLE, null, "bookid=?",
          new String[] { String.valueOf(bookId) }, null, null, null);
      if (cursor.moveToFirst())
      {
        QReaderBookLastRead lastRead = new QReaderBookLastRead();
        lastRead.mBookId = bookId;
        // updatetime is stored but not read into the result.
        lastRead.mChapId = cursor.getInt(cursor.getColumnIndex("chapid"));
        lastRead.mChapName = cursor.getString(cursor.getColumnIndex("chapname"));
        lastRead.mLastOffSet = cursor.getInt(cursor.getColumnIndex("lastoffset"));
        return lastRead;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // The cursor is closed on every path, including after a returned row or a caught exception.
      if (cursor != null)
        cursor.close();
    }
    return null;
  }
}
