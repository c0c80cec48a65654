/*
 * Callback that receives the list of books once a load has finished.
 */
package com.bj.soft.hreader.app;

import java.util.ArrayList;

public abstract interface BookListListener
{
  public abstract void onBooksLoaded(ArrayList paramArrayList);
}
