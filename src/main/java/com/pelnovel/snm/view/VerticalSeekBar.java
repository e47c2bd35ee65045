package com.pelnovel.snm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged vertically, with 0 at the bottom and max at the top.
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The bar lays out its track along the height: width and height are swapped for the SeekBar.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	/**
	 * Kept here too, because the touch handling below calls the tracking callbacks itself.
	 */
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
		super.setOnSeekBarChangeListener(listener);
	}

	/**
	 * Sets the progress and moves the thumb with it. The plain setProgress places the thumb along the
	 * width, so the swapped size is applied again afterwards.
	 */
	public synchronized void setProgressAndThumb(int progress) {
		setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	/**
	 * The touch height gives the progress: the top edge is max, the bottom edge 0.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			getParent().requestDisallowInterceptTouchEvent(true);
			setProgressAndThumb(progressAt(event.getY()));
			break;
		case MotionEvent.ACTION_MOVE:
			setProgressAndThumb(progressAt(event.getY()));
			break;
		case MotionEvent.ACTION_UP:
			setProgressAndThumb(progressAt(event.getY()));
			// fall through
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private int progressAt(float y) {
		int height = getHeight() - getPaddingLeft() - getPaddingRight();
		if (height <= 0) {
			return getProgress();
		}
		float fromBottom = getHeight() - getPaddingLeft() - y;
		return Math.max(0, Math.min(getMax(), Math.round(getMax() * fromBottom / height)));
	}
}
