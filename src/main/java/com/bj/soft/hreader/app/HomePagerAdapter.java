/*
 * PagerAdapter over a fixed list of ready-made views: pages are never built here, only added to
 * and removed from the pager.
 */
package com.bj.soft.hreader.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The home pager's pages, in tab order.
 */
final class HomePagerAdapter extends PagerAdapter {
    private final List pageViews;

    HomePagerAdapter(List pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) pageViews.get(position);
        // The same view instance comes back each time its page is shown, so destroyItem has to
        // remove it first; otherwise adding a view that still has a parent would fail.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
