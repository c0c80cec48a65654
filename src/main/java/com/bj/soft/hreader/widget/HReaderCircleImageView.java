/*
 * Clips the image to a centred circle whose radius is half the smaller side, then strokes an
 * optional border inside that circle in a fixed colour.
 */
package com.bj.soft.hreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round ImageView with a border of the given width (0 for none).
 */
public class HReaderCircleImageView extends ImageView {
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path circle = new Path();
	private int borderWidth;

	public HReaderCircleImageView(Context context) {
		this(context, null);
	}

	public HReaderCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFFE5533D);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2F;
		circle.reset();
		circle.addCircle(getWidth() / 2F, getHeight() / 2F, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			borderPaint.setStrokeWidth(borderWidth);
			// The stroke is centred half a width inside the edge so all of it stays within the
			// clip circle: an 80 px side with border 4 draws at radius 38, covering 36 to 40.
			canvas.drawCircle(getWidth() / 2F, getHeight() / 2F, radius - borderWidth / 2F, borderPaint);
		}
	}
}
