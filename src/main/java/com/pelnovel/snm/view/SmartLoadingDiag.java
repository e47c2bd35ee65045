package com.pelnovel.snm.view;

import android.content.Context;

/**
 * The loading dialog, built with its text.
 */
public class SmartLoadingDiag extends ProgressDailog {

	public SmartLoadingDiag(Context context, String text) {
		super(context);
		setText(text);
	}
}
