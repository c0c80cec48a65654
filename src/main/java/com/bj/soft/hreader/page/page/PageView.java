/*
 * Custom view that shows the current page of its PageLoader and turns taps into TouchListener
 * calls. It creates the loader lazily, passes size changes to it so pages are recomputed, and
 * delegates drawing to it. A tap goes by thirds of the width. After a center tap, the mMenuShown
 * flag routes the next tap to cancel.
 */
package com.bj.soft.hreader.page.page;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bj.soft.hreader.bean.QReaderChapListInfo;

/**
 * Shows the page loader's current page. A tap in the left third turns back, in the right third
 * forward, in the middle opens the menu; while the menu this view opened is up, a tap closes it.
 */
public class PageView extends View {

    /** What a tap on the page asks for. */
    public interface TouchListener {
        void center();

        void prePage();

        void nextPage();

        void cancel();
    }

    private PageLoader mPageLoader;
    private TouchListener mTouchListener;
    private boolean mMenuShown;

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view's loader, made on the first call with that chapter list. */
    public PageLoader getPageLoader(QReaderChapListInfo chapList) {
        // The list is used only when the loader is created; later calls ignore it.
        if (mPageLoader == null)
            mPageLoader = new PageLoader(this, chapList);
        return mPageLoader;
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A loader created after this callback reads the size from getWidth and getHeight in its
        // constructor instead.
        if (mPageLoader != null)
            mPageLoader.setDisplaySize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPageLoader != null)
            mPageLoader.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so the view keeps receiving the gesture through ACTION_UP; only
        // the up event acts.
        if (event.getAction() != MotionEvent.ACTION_UP || mTouchListener == null)
            return true;
        // At 900 px wide a third is 300: x below 300 turns back, above 600 goes forward, and from
        // 300 to 600 inclusive opens the menu.
        float third = getWidth() / 3F;
        // The flag changes only here, so the first tap after a center tap always calls cancel,
        // wherever it lands.
        if (mMenuShown) {
            mMenuShown = false;
            mTouchListener.cancel();
        } else if (event.getX() < third) {
            mTouchListener.prePage();
        } else if (event.getX() > 2 * third) {
            mTouchListener.nextPage();
        } else {
            mMenuShown = true;
            mTouchListener.center();
        }
        return true;
    }
}
