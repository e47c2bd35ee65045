/*
 * Shows an update notice in a custom-styled dialog whose width is the screen width minus 30 dp.
 * The message view links URLs and other patterns, and it becomes a fixed-height scroll area when
 * the text is long. The three buttons stay hidden until their setters run, and each one dismisses
 * the dialog by default. The views are looked up in onCreate, which Dialog runs on first show(),
 * so the setters must be called after that. Once setNewButton has been called, the back key ends
 * the whole process.
 */
package com.pelnovel.snm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.R;

public class UpdateDialog extends Dialog {
	private final static String TAG = "UpdateDialog";
	private LinearLayout update_header;
	private LinearLayout update_ly;
	private ScrollView mScrollView;
	private TextView mTvContent;
	private CheckBox prompt_check;
	private Button mBtNew;
	private Button mBtPositive;
	private Button mBtNegative;
	private LinearLayout check_layout;
	/**
	 * Set only by setNewButton; onKeyDown reads it to decide whether back exits the process.
	 */
	private boolean isFinish = false;
	/**
	 * In pixels, read in onCreate; both are 0 before it runs.
	 */
	private int screenWidth,screenHeight;

	public UpdateDialog(Context context) {
		super(context, R.style.customDialog);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		update_header = (LinearLayout)findViewById(R.id.update_header);
		check_layout = (LinearLayout)findViewById(R.id.prompt_check_layout);
		prompt_check = (CheckBox)findViewById(R.id.prompt_check);

		// Example: on a 1080 px wide screen with density 2.0, 30 dp is 60 px, so the dialog is
		// 1020 px wide.
		DisplayMetrics dm = new DisplayMetrics();
		Window window = this.getWindow();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
		Log.i(TAG,"Width: "+screenWidth);  
        screenHeight = dm.heightPixels;
		Log.i(TAG,"Height: "+screenHeight);  
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = screenWidth-dip2px(getContext(), 30);
        window.setAttributes(wl);
        
		update_header.setVisibility(View.VISIBLE);
		mScrollView = (ScrollView)findViewById(R.id.update_scrollvView);
		mTvContent = (TextView)findViewById(R.id.update_content);
		mTvContent.setAutoLinkMask(Linkify.ALL);
		mTvContent.setGravity(Gravity.START);
		update_ly = (LinearLayout)findViewById(R.id.update_ly);
		mBtNew =(Button) findViewById(R.id.update_btn_new);
		mBtNew.setVisibility(View.GONE);
		// This default dismiss is replaced, not chained, when a setter gets a non-null listener.
		// The dialog then stays open unless that listener dismisses it.
		mBtNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mBtPositive =(Button) findViewById(R.id.update_button_yes);
		mBtPositive.setVisibility(View.GONE);
		mBtPositive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mBtNegative = (Button)findViewById(R.id.update_button_no);
		mBtNegative.setVisibility(View.GONE);
		mBtNegative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	/**
	 * Text over 100 chars or with more than four newlines caps the scroll area at screenHeight/3 +
	 * 50 px, so a 1920 px screen gives 690 px.
	 */
	public void setMessage(CharSequence message) {
		mTvContent.setText(message);
		if (mTvContent.getText()!=null) {
			String msg = ""+mTvContent.getText();
			if (msg.length()>100 || UpdateDialog.countStrCharAt(msg, '\n')>4) {
				mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						screenHeight/3+50));
			}
		}
	}



	public void setPromptCheckBox(CompoundButton.OnCheckedChangeListener listener) {
		check_layout.setVisibility(View.VISIBLE);
		if (listener!=null) {
			prompt_check.setOnCheckedChangeListener(listener);
		}
	}

	/**
	 * Hides update_ly and switches the back key to exit mode.
	 */
	public void setNewButton(CharSequence name, View.OnClickListener listener) {
		mBtNew.setText(name);
		mBtNew.setVisibility(View.VISIBLE);
		update_ly.setVisibility(View.GONE);
		isFinish = true;
		if (listener!=null) {
			mBtNew.setOnClickListener(listener);
		}
	}

	public void setPositiveButton(CharSequence name, View.OnClickListener listener) {
		mBtPositive.setText(name);
		mBtPositive.setVisibility(View.VISIBLE);
		if (listener!=null) {
			mBtPositive.setOnClickListener(listener);
		}
	}

	public void setNegativeButton(CharSequence name, View.OnClickListener listener) {
		mBtNegative.setText(name);
		mBtNegative.setVisibility(View.VISIBLE);
		if (listener!=null) {
			mBtNegative.setOnClickListener(listener);
		}
	}


	/**
	 * Back is always consumed, so it never cancels the dialog. With isFinish set it dismisses and
	 * then exits the process with System.exit(0).
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isFinish) {
				UpdateDialog.this.dismiss();
				System.exit(0);
			}
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	
	/**
	 * Adding 0.5 before truncating rounds positive values to the nearest pixel: 30 dp at density
	 * 1.5 gives 45.5, which becomes 45.
	 */
	public static int dip2px(Context context, float dipValue) { 
		float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (dipValue * scale + 0.5f); 
	} 

	/**
	 * Null or whitespace-only strings return 0, because trim() empties them. Five newlines alone
	 * therefore count as 0.
	 */
	public static int countStrCharAt(String str, char c1) {
		int counter = 0;
		if (str == null || str.trim().length() == 0) {
			return counter;
		}
		char[] chars = str.toCharArray();
		int len = str.length();
		while (--len >= 0) {
			if (chars[len] == c1) {
				counter++;
			}
		}
		return counter;
	}
}
