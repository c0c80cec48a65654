/*
 * A ViewPager subclass that adds nothing; layout inflation uses the two-argument constructor when
 * the view appears in XML.
 */
package com.bj.soft.hreader.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's page pager.
 */
public class HReaderViewPager extends ViewPager
{
  public HReaderViewPager(Context context)
  {
    super(context);
  }

  public HReaderViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
