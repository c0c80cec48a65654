/*
 * Publishes the running application, its context and the book database helper as static fields, so
 * static helpers elsewhere can reach them without being handed a Context.
 */
package com.bj.soft.hreader.app;

import android.app.Application;
import android.content.Context;

import com.bj.soft.hreader.db.BookDatabaseHelper;

/**
 * The application: holds the app-wide context and the database.
 */
public class QReaderApplication extends Application
{
  public static QReaderApplication application;
  public static Context context;
  public static Context appContext;
  public static BookDatabaseHelper dbHelper;

  @Override
  public void onCreate()
  {
    super.onCreate();
    // These fields stay null until this runs, and DownloadHelper's settings, file and table
    // helpers read appContext and dbHelper, so they need it first.
    application = this;
    context = getApplicationContext();
    appContext = context;
    dbHelper = new BookDatabaseHelper(context);
  }
}
