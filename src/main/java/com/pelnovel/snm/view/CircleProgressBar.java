package com.pelnovel.snm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring, 0 to 100: a grey circle with a blue arc clockwise from the top.
 */
public class CircleProgressBar extends View {

	private static final int TRACK_COLOR = 0xFFDDDDDD;
	private static final int PROGRESS_COLOR = 0xFF2196F3;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float strokeWidth;
	private int mainProgress;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = 4 * getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
	}

	/**
	 * Values outside 0..100 are clamped, so 120 draws a full ring.
	 */
	public void setMainProgress(int progress) {
		mainProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring sits inside the view's square, inset by half the stroke so it is not clipped.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		float inset = strokeWidth / 2;
		oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
		paint.setColor(TRACK_COLOR);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(PROGRESS_COLOR);
		canvas.drawArc(oval, -90, 360f * mainProgress / 100, false, paint);
	}
}
