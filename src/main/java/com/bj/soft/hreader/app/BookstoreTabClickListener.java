/*
 * Switches the home activity's view pager to page 1 on click, which HomePageChangeListener treats
 * as the find page.
 */
package com.bj.soft.hreader.app;

import android.view.View;

final class BookstoreTabClickListener implements View.OnClickListener {
    private QReaderHomeActivity activity;
 
    BookstoreTabClickListener(QReaderHomeActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(1);
    }
}
