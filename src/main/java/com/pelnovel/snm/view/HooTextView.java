package com.pelnovel.snm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line title (the top bar's and the player's) that scrolls as a marquee when it is too long.
 */
public class HooTextView extends TextView {

	public HooTextView(Context context) {
		this(context, null);
	}

	public HooTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * A marquee runs only in a focused view; the title never takes focus, so it reports focus
	 * itself.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
