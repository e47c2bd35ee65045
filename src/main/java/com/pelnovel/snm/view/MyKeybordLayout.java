package com.pelnovel.snm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports the soft keyboard shown or hidden from its own resizing.
 */
public class MyKeybordLayout extends RelativeLayout {

	/**
	 * A height change smaller than this (100 dp) is taken as a layout change, not the keyboard.
	 */
	private final int keyboardMinHeight;
	private OnSoftKeyboardListener onSoftKeyboardListener;

	public MyKeybordLayout(Context context) {
		this(context, null);
	}

	public MyKeybordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		keyboardMinHeight = (int) (100 * getResources().getDisplayMetrics().density);
	}

	public void setOnSoftKeyboardListener(OnSoftKeyboardListener onSoftKeyboardListener) {
		this.onSoftKeyboardListener = onSoftKeyboardListener;
	}

	/**
	 * The window resizes the layout only under adjustResize. The first layout (oldh 0) reports
	 * nothing. Shrinking by the keyboard's height means it opened, growing by it means it closed.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSoftKeyboardListener == null || oldh == 0) {
			return;
		}
		if (oldh - h > keyboardMinHeight) {
			onSoftKeyboardListener.onShown();
		} else if (h - oldh > keyboardMinHeight) {
			onSoftKeyboardListener.onHidden();
		}
	}

	public interface OnSoftKeyboardListener {
		void onShown();

		void onHidden();
	}
}
