/*
 * SQL for the chapter table: rows get an autoincrement _id, and nothing makes bookid and chapid
 * unique, so duplicate chapter rows are allowed.
 */
package com.tencent.mm.sdk.openapi;

/**
 * The app's own chapter-list table.
 */
public class ChapterListTable
{
  public static final String CHAPTER_TABLE = "chapter_list";

  /** CREATE TABLE of the chapter lists: one row per chapter of a book. */
  public static String createTableSql()
  {
    return "create table if not exists " + CHAPTER_TABLE
        + " (_id integer primary key autoincrement, bookid text, chapid integer, chapname text, isvip integer);";
  }
}
