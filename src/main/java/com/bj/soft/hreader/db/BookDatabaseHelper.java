/*
 * Opens the app's SQLite database "hreader_db" at schema version 1 and builds its tables the first
 * time the database is created. The book table's CREATE statement is assembled in code from a
 * column list, and four more tables are created from statements supplied by other classes. Callers
 * get a writable handle through getDatabase, and opening, closing, creating and upgrading are all
 * logged.
 */
package com.bj.soft.hreader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.core.AppHelper;
import com.nostra13.universalimageloader.utils.UserInfoDao;
import com.tencent.mm.sdk.openapi.ChapterListTable;

import java.util.ArrayList;

public final class BookDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Public entry point. The two private constructors chain down to SQLiteOpenHelper with a null
	 * cursor factory and version 1.
	 */
	public BookDatabaseHelper(Context context) {
		this(context, "hreader_db", 1);
	}

	// 数据库管理类，构造函数
	private BookDatabaseHelper(Context paramContext, String paramString,
			int paramInt) {
		this(paramContext, paramString, null, 1);
	}

	private BookDatabaseHelper(Context paramContext, String paramString,
			SQLiteDatabase.CursorFactory paramCursorFactory, int paramInt) {
		super(paramContext, paramString, null, paramInt);
	}

	/**
	 * Delegates to getWritableDatabase, so on a fresh install the first call runs onCreate before
	 * returning. SQLiteOpenHelper then reuses the same cached handle until close.
	 */
	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

	/**
	 * Closing releases the helper's cached handle, so a later getDatabase call reopens the
	 * database.
	 */
	@Override
	public synchronized void close()
	{
		DownloadHelper.log("xiaomingTest", "close Database.");
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
		DownloadHelper.log("xiaomingTest", "Create Database.");
	    // Columns are listed in table order, and each ColumnDef supplies a name and a SQL type
	    // that are joined into the CREATE statement below.
	    ArrayList localArrayList = new ArrayList();
	    localArrayList.add(new ColumnDef("_id", "integer primary key autoincrement"));
	    localArrayList.add(new ColumnDef("bookid", "text"));
	    localArrayList.add(new ColumnDef("bookname", "text"));
	    localArrayList.add(new ColumnDef("author", "text"));
	    localArrayList.add(new ColumnDef("describe", "text"));
	    localArrayList.add(new ColumnDef("bookpublish", "text"));
	    localArrayList.add(new ColumnDef("booktype", "integer"));
	    localArrayList.add(new ColumnDef("booktype2", "text"));
	    localArrayList.add(new ColumnDef("booktype3", "integer"));
	    localArrayList.add(new ColumnDef("filetype", "integer"));
	    localArrayList.add(new ColumnDef("bookpath", "text"));
	    localArrayList.add(new ColumnDef("coverpath", "text"));
	    localArrayList.add(new ColumnDef("coverurl", "text"));
	    localArrayList.add(new ColumnDef("chapurl", "text"));
	    localArrayList.add(new ColumnDef("hasupdate", "integer"));
	    localArrayList.add(new ColumnDef("finshflag", "integer"));
	    localArrayList.add(new ColumnDef("lastopentime", "text"));
	    localArrayList.add(new ColumnDef("addtime", "text"));
	    localArrayList.add(new ColumnDef("words", "text"));
	    localArrayList.add(new ColumnDef("chapidlast", "integer"));
	    localArrayList.add(new ColumnDef("exr1", "text"));
	    localArrayList.add(new ColumnDef("exr2", "text"));
	    localArrayList.add(new ColumnDef("exr3", "text"));
	    localArrayList.add(new ColumnDef("exr4", "text"));
	    localArrayList.add(new ColumnDef("exr5", "text"));
	    localArrayList.add(new ColumnDef("exr6", "text"));
	    // Because of "if not exists", the statement does nothing when a book table is already
	    // present.
	    StringBuilder localStringBuilder = new StringBuilder();
	    localStringBuilder.append("create table if not exists ").append("book")
	      .append(" (");
	    int i = localArrayList.size();
	    // The header has no exit test. The loop ends only through the return once j reaches the
	    // column count, which happens after all the other tables are created.
	    for (int j = 0; ; j++)
	    {
	      if (j >= i)
	      {
	        paramSQLiteDatabase.execSQL(localStringBuilder.append(");").toString());
	      	// The remaining tables are created right after the book table, inside the same
	      	// onCreate call, and any execSQL that fails throws out of onCreate.
	      	paramSQLiteDatabase.execSQL(AppHelper.createLastReadTableSql());
	      	paramSQLiteDatabase.execSQL(UserInfoDao.createTableSql());
	      	paramSQLiteDatabase.execSQL(ChapterListTable.createTableSql());
	    	paramSQLiteDatabase.execSQL(DownloadHelper.createTableSql());
	        return;
	      }
	      ColumnDef localColumnDef = (ColumnDef)localArrayList.get(j);
	      if (localColumnDef == null)
	        continue;
	      localStringBuilder.append(localColumnDef.name).append(" ");
	      localStringBuilder.append(localColumnDef.type);
	      // No comma is added after the last column. With only the first two columns the text
	      // would be "create table if not exists book (_id integer primary key
	      // autoincrement,bookid text);".
	      if (j == -1 + i)
	        continue;
	      localStringBuilder.append(",");
	    }
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		DownloadHelper.log("xiaomingTest", "open Database.");
		super.onOpen(db);
	}

	/**
	 * Only logs, and leaves the schema as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1,
			int paramInt2) {
		DownloadHelper.log("xiaomingTest", "update Database.");
	}

}
