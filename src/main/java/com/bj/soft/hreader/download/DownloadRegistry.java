/*
 * Holds one shared, thread-safe set of running download keys, so threads can check and claim a
 * key.
 */
package com.bj.soft.hreader.download;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The downloads that run now, by key: a book id for its chapter list, "<id>_downloadChap" for a
 * chapter, "<id>_downloadChap_advance" for a pre-download. A download takes its key out when done.
 */
public final class DownloadRegistry
{
  /**
   * Single add, remove and contains calls are synchronized, but iterating needs a lock on the set
   * itself.
   */
  public static final Set<String> downloadSet = Collections.synchronizedSet(new HashSet<String>());
}
