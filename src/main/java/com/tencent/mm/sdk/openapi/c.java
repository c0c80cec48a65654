package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * The WeChat API factory, and the app's own chapter-list table.
 */
public class c
{
  public static final String CHAPTER_TABLE = "chapter_list";

  /** The WeChat API for this app id. */
  public static a a(Context context, String appId)
  {
    return new a.Api(context, appId);
  }

  /** CREATE TABLE of the chapter lists: one row per chapter of a book. */
  public static String a()
  {
    return "create table if not exists " + CHAPTER_TABLE
        + " (_id integer primary key autoincrement, bookid text, chapid integer, chapname text, isvip integer);";
  }
}
