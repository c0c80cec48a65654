/*
 * Static helpers for a book's chapter files, for its chapter list in ChapterListTable and for its
 * last-read row, all using QReaderApplication.dbHelper's database. An instance serves as the flip
 * reader's download callback: it holds the chapter, offset and direction chosen when the download
 * started. On success it passes them to HReaderBookActivity.stepChapter; on failure it shows the
 * helper's message. The bookInfo and chapList constructor arguments are not kept.
 */
package com.bj.soft.hreader.reader;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.utils.DialogUtils;
import com.nostra13.universalimageloader.core.AppHelper;
import com.tencent.mm.sdk.openapi.ChapterListTable;

import java.util.List;

/**
 * A book's files: its chapter files and chapter list, and where it was last read. An instance
 * answers the flip reader's chapter download: it opens the chapter, or shows why it cannot.
 */
public class BookFileHelper implements DownloadHelper.OnCheckUserAssertResult
{
  /**
   * All captured when the download is requested and used unchanged after it finishes.
   */
  private final HReaderBookActivity activity;
  private final int chapId;
  private final int offset;
  private final boolean isPre;
  private final boolean cacheChapter;

  /** The reader opens the chapter at the offset, as a backward step when isPre, clipped when cacheChapter. */
  BookFileHelper(HReaderBookActivity activity, QReaderBookInfo bookInfo, QReaderChapListInfo chapList, int chapId,
      int offset, boolean isPre, boolean cacheChapter)
  {
    this.activity = activity;
    this.chapId = chapId;
    this.offset = offset;
    this.isPre = isPre;
    this.cacheChapter = cacheChapter;
  }

  public void onDownloadSuccessed()
  {
    this.activity.hideProgressDialog();
    // The dialog is hidden before stepping, so it is gone whatever stepChapter shows.
    this.activity.stepChapter(this.chapId, this.offset, this.isPre, this.cacheChapter);
  }

  public void onNotDownload(int errorCode, String msg)
  {
    this.activity.hideProgressDialog();
    // The reader stays on its current chapter; only the message is shown.
    DialogUtils.showToast(this.activity, msg, Toast.LENGTH_SHORT);
  }

  /** The file of one chapter (id from 1) of the book. */
  public static String getChapterFilePath(String bookId, String chapId)
  {
    // Joined with no separator after the cache path, so that path must end in one; for example
    // book "12", chapter "3" gives cache path + "12/3.txt".
    return DownloadHelper.getBookCachePath() + bookId + "/" + chapId + ".txt";
  }

  /** The key of one chapter, as DownloadHelper.isChapterDownloaded takes it. */
  public static String getChapterKey(String bookId, String chapId)
  {
    // Book "12", chapter "3" gives "12_3".
    return bookId + "_" + chapId;
  }

  /** The stored chapter list of the book, or null. */
  public static QReaderChapListInfo loadChapterList(String bookId)
  {
    Cursor cursor = null;
    try
    {
      // Ordered by chapid, so list index order follows chapter id order.
      cursor = QReaderApplication.dbHelper.getDatabase().query(ChapterListTable.CHAPTER_TABLE, null, "bookid=?",
          new String[] { String.valueOf(bookId) }, null, null, "chapid");
      // An empty result and an exception both return null, so callers cannot tell them apart.
      if (cursor.getCount() == 0)
        return null;
      QReaderChapListInfo info = new QReaderChapListInfo();
      while (cursor.moveToNext())
        info.getChapterinfos().add(new QReaderChapInfo(cursor.getInt(cursor.getColumnIndex("chapid")),
            cursor.getString(cursor.getColumnIndex("chapname")), cursor.getInt(cursor.getColumnIndex("isvip"))));
      return info;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      // Runs on every path, including the early null return.
      if (cursor != null)
        cursor.close();
    }
  }

  /** Replaces the stored chapter list of the book. */
  public static void saveChapterList(String bookId, List<QReaderChapInfo> chapters)
  {
    SQLiteDatabase db = QReaderApplication.dbHelper.getDatabase();
    // If an exception escapes, endTransaction runs without success being set, so the delete is
    // rolled back as well and the old list stays.
    db.beginTransaction();
    try
    {
      // The delete comes first so saving twice does not leave duplicate rows.
      deleteChapterList(bookId);
      for (QReaderChapInfo chapter : chapters)
      {
        ContentValues values = new ContentValues();
        values.put("bookid", bookId);
        values.put("chapid", chapter.getChapId());
        values.put("chapname", chapter.getChapName());
        values.put("isvip", chapter.getIsVIP());
        db.insert(ChapterListTable.CHAPTER_TABLE, null, values);
      }
      db.setTransactionSuccessful();
    }
    finally
    {
      db.endTransaction();
    }
  }

  public static void deleteChapterList(String bookId)
  {
    QReaderApplication.dbHelper.getDatabase().delete(ChapterListTable.CHAPTER_TABLE, "bookid=?", new String[] { String.valueOf(bookId) });
  }

  /** A list that holds at least one chapter. */
  public static boolean isChapterListValid(QReaderChapListInfo info)
  {
    // Checked in order, so a null list or null chapter list returns false instead of throwing.
    return info != null && info.getChapterinfos() != null && info.getChapterinfos().size() > 0;
  }

  /** Where the book was read last: chapter id, its name, and the offset or page inside it. */
  public static void saveReadProgress(String bookId, int chapId, String chapName, int offset)
  {
    ContentValues values = new ContentValues();
    values.put("bookid", bookId);
    values.put("chapid", chapId);
    values.put("chapname", chapName);
    values.put("lastoffset", offset);
    values.put("updatetime", System.currentTimeMillis());
    // With CONFLICT_REPLACE, a row that clashes with a unique constraint of the table is replaced
    // instead of failing the insert.
    QReaderApplication.dbHelper.getDatabase().insertWithOnConflict(AppHelper.LAST_READ_TABLE, null, values,
        SQLiteDatabase.CONFLICT_REPLACE);
  }

  public static void showFirstChapterTip(Activity activity)
  {
    Toast.makeText(activity, "已经是第一章了", Toast.LENGTH_SHORT).show();
  }

  public static void showLastChapterTip(Activity activity)
  {
    Toast.makeText(activity, "已经没有下一章了", Toast.LENGTH_SHORT).show();
  }
}
