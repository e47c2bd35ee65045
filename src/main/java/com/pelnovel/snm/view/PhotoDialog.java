package com.pelnovel.snm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.pelnovel.snm.R;

/**
 * Offers two picture sources: the camera (R.id.photo_camera) and the album (R.id.photo_local).
 */
public class PhotoDialog extends Dialog {

	private Button cameraButton;
	private Button localButton;

	public PhotoDialog(Context context) {
		super(context, R.style.customDialog);
	}

	/**
	 * The dialog sits at the bottom of the screen, full width.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photo);
		cameraButton = (Button) findViewById(R.id.photo_camera);
		localButton = (Button) findViewById(R.id.photo_local);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
	}

	/**
	 * Views are bound in onCreate, so call this after show().
	 */
	public void setCameraButton(View.OnClickListener listener) {
		cameraButton.setOnClickListener(listener);
	}

	/**
	 * Views are bound in onCreate, so call this after show().
	 */
	public void setLocalButton(View.OnClickListener listener) {
		localButton.setOnClickListener(listener);
	}
}
