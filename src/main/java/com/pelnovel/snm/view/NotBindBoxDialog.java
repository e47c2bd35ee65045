package com.pelnovel.snm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelnovel.snm.R;

/**
 * Tells the user that no set-top box is bound to the account, so there is nothing to cast to.
 */
public class NotBindBoxDialog extends Dialog {

	public NotBindBoxDialog(Context context) {
		super(context, R.style.customDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_not_bind_box);
		findViewById(R.id.not_bind_box_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
