package com.pelnovel.snm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.pelnovel.snm.R;

/**
 * A small loading dialog: a spinner with a line of text. A tap outside does not close it.
 */
public class ProgressDailog extends Dialog {

	private TextView progressText;
	private CharSequence text;

	public ProgressDailog(Context context) {
		super(context, R.style.customDialog);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		progressText = (TextView) findViewById(R.id.progress_text);
		if (text != null) {
			progressText.setText(text);
		}
	}

	/**
	 * May be called before or after show(); before it, the text is applied when the views are made.
	 */
	public void setText(CharSequence text) {
		this.text = text;
		if (progressText != null) {
			progressText.setText(text);
		}
	}
}
