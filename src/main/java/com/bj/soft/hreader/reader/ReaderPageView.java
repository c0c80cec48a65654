/*
 * Turn state lives in touchX and flipNext. Drags set it directly, startFlip hands it to a Scroller
 * that computeScroll reads back on each frame, and onDraw places the front bitmap from it.
 */
package com.bj.soft.hreader.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Shows the two page bitmaps that ReaderBitmapHelper made last and animates a turn between them: towards the
 * next page the front page slides off to the left and shows the back page; towards the previous
 * page the front page slides in from the left over the back page. touchX is how far the turn has
 * gone: down to -width towards the next page, up to width towards the previous one.
 */
final class ReaderPageView extends View {
	private final int width;
	private final int height;
	private final Bitmap front = ReaderBitmapHelper.frontBitmap;
	private final Bitmap back = ReaderBitmapHelper.backBitmap;
	private final Scroller scroller;
	private final Paint edgePaint = new Paint();
	private float touchX;
	private boolean flipNext = true;
	private boolean isScroll;

	ReaderPageView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		scroller = new Scroller(context);
		edgePaint.setColor(0x40000000);
	}

	/** Places the turn at x; its sign gives the direction. */
	void setTouchX(float x) {
		touchX = x;
		// Zero counts as a turn towards the previous page.
		flipNext = x < 0;
		invalidate();
	}

	/** Begins a new turn in that direction. */
	void setFlipNext(boolean next) {
		flipNext = next;
		// At touchX 0, a next turn shows the whole front page, while a previous turn shows only
		// the back page until the front slides in.
		touchX = 0;
	}

	/** Animates the turn from where it is to its end. */
	void startFlip() {
		int to = flipNext ? -width : width;
		// Scrolls the remaining distance to -width or width in 400 ms: a next turn from touchX
		// -100 on a 720-wide view moves by -620.
		scroller.startScroll((int) touchX, 0, to - (int) touchX, 0, 400);
		invalidate();
	}

	/** Ends a running turn at once. */
	void abortFlip() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			touchX = scroller.getFinalX();
			invalidate();
		}
	}

	void flipPage(boolean next) {
		setFlipNext(next);
		startFlip();
	}

	/** Follows the finger: the turn is as far as it moved since it went down. */
	void dragPage(MotionEvent e1, MotionEvent e2) {
		// Stops a running animation so the finger takes over from the current position.
		scroller.forceFinished(true);
		float move = e2.getX() - e1.getX();
		setTouchX(Math.max(-width, Math.min(width, move)));
	}

	void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	boolean getIsScroll() {
		return isScroll;
	}

	/** The finger left during a drag: the turn goes on to its end. */
	void finishScroll() {
		isScroll = false;
		startFlip();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			touchX = scroller.getCurrX();
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(back, 0, 0, null);
		// Towards the next page, the front's left edge is touchX, never right of 0; towards the
		// previous page, its right edge is at touchX, so touchX 300 puts it at 300 - width.
		float x = flipNext ? Math.min(touchX, 0) : Math.max(touchX, 0) - width;
		canvas.drawBitmap(front, x, 0, null);
		// A 6 px shadow strip along the front page's right edge.
		canvas.drawRect(x + width, 0, x + width + 6, height, edgePaint);
	}
}
