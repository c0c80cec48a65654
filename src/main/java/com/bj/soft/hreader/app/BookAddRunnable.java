/*
 * Runnable that hands a list of books to a BookImportCallback when it runs, so the import runs on
 * whichever thread executes it.
 */
package com.bj.soft.hreader.app;

import java.util.ArrayList;

final class BookAddRunnable implements Runnable
{
  private final BookImportCallback callback;
  private final ArrayList books;

  BookAddRunnable(FindBookRunnable paramBookListLoader, BookImportCallback paramBookImporter, ArrayList paramArrayList)
  {
    this.callback = paramBookImporter;
    this.books = paramArrayList;
  }

  public final void run()
  {
    // A null callback makes run do nothing.
    if (this.callback != null)
      this.callback.importBooks(this.books);
  }
}
