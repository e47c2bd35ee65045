/*
 * Shows a dialog, in the custom dialog style, confirming that a media item was sent to the TV, and
 * dismisses itself when its close button is tapped.
 */
package com.pelnovel.snm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.R;

public class MovieScreenSuccessDialog extends Dialog {
	private Button close_forscreen;

	private TextView successText;

	private Media media;

	public MovieScreenSuccessDialog(Context context, Media media) {
		super(context, R.style.customDialog);
		this.media = media;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_collect_success);
		successText = (TextView) findViewById(R.id.success_text);
		// A null or empty media name falls back to the generic message without a bracketed title;
		// the text view exists only after setContentView, so the lookups must follow it.
		if (!TextUtils.isEmpty(media.getMediaName())) {
			successText.setText("《" + media.getMediaName()
					+ "》已发送到电视,请进入到电视收藏夹打开收看");
		} else {
			successText.setText("节目已发送到电视,请进入到电视收藏夹打开收看");
		}
		close_forscreen = (Button) findViewById(R.id.close_dialog_button);
		close_forscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MovieScreenSuccessDialog.this.dismiss();
			}
		});
	}
}
