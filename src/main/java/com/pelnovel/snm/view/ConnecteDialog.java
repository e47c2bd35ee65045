/*
 * General-purpose message dialog. onCreate sizes the window to the screen width less 30 dp and
 * hides the header and both buttons. It also gives each button a default listener that dismisses
 * the dialog. The setters fill views that onCreate looks up, so they work only after the dialog
 * has been created, for example after show(). setMessage caps the scroll area's height when the
 * text is long.
 */
package com.pelnovel.snm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

/**
 * 信号连接对话框
 * 
 */
public class ConnecteDialog extends Dialog {

	private static final String TAG = "ConnecteDialog";

	public LinearLayout connect_header; // 标题布局
	private LinearLayout check_layout; // 复选框布局
	private ScrollView mScrollView;
	private TextView mTvContent; // 内容
	public TextView mTitleText; // 标题
	private Button mBtNegative; // 取消按钮
	private Button mBtPositive;// 确定按钮
	private CheckBox prompt_check;

	/**
	 * Kept from onCreate so setMessage can size the scroll area from the screen height.
	 */
	private int screenWidth, screenHeight;

	public ConnecteDialog(Context context) {
		super(context, R.style.customDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_dialog);
		connect_header = (LinearLayout) findViewById(R.id.connect_header);
		check_layout = (LinearLayout) findViewById(R.id.prompt_check_layout);
		prompt_check = (CheckBox) findViewById(R.id.prompt_check);

		WindowManager wm = getWindow().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		Window window = getWindow();

		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		Log.e(TAG, "Width: " + screenWidth);
		screenHeight = dm.heightPixels;
		Log.e(TAG, "Height: " + screenHeight);

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = screenWidth - dip2px(getContext(), 30);
		window.setAttributes(wl);

		connect_header.setVisibility(View.GONE);
		mScrollView = (ScrollView) findViewById(R.id.update_scrollvView);
		mTvContent = (TextView) findViewById(R.id.connect_content);
		mTitleText = (TextView) findViewById(R.id.dialog_title);
		// 15 combines the Linkify web, email, phone and map flags, so all such text in the content
		// becomes clickable.
		mTvContent.setAutoLinkMask(15);
		// 设置默认是确定按钮
		mBtPositive = (Button) findViewById(R.id.connect_button_yes);
		mBtPositive.setVisibility(View.GONE);
		// Default handler. A non-null listener passed to setPositiveButton replaces it, and then
		// the dialog stays open unless that listener dismisses it.
		mBtPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置默认是否定按钮
		mBtNegative = (Button) findViewById(R.id.connect_button_no);
		mBtNegative.setVisibility(View.GONE);
		mBtNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setMessage(CharSequence message) {

		mTvContent.setText(message);

		if (mTvContent.getText() != null) {
			String str = mTvContent.getText() + "";
			// Text of at most 100 characters and at most 4 line breaks keeps the layout's own
			// height. Longer text fixes the scroll area at a third of the screen height plus 50
			// px, for example 690 px on a 1920 px tall screen. A later short message does not undo
			// this.
			if (str.length() <= 100
					&& countStrCharAt(str, '\n') <= 4) {// 是否超出滚动条的限制
			} else {

				mScrollView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, screenHeight / 3 + 50));
			}
		}
	}

	@Override
	public void setTitle(CharSequence message) {
		mTitleText.setText(message);
	}

	/**
	 * 显示提示复选框，listener 不为空时设置其选中状态监听
	 * */
	public void setPromptCheckBox(CompoundButton.OnCheckedChangeListener listener) {
		// With a null listener the check box is still shown, just without a change listener.
		check_layout.setVisibility(View.VISIBLE);
		if (listener != null)
			prompt_check.setOnCheckedChangeListener(listener);
	}

	public void setPositiveButton(CharSequence name,
			android.view.View.OnClickListener listener) {
		mBtPositive.setText(name);
		mBtPositive.setVisibility(View.VISIBLE);
		if (listener != null) {
			mBtPositive.setOnClickListener(listener);
		}
	}

	public void setNegativeButton(CharSequence name,
			android.view.View.OnClickListener listener) {
		mBtNegative.setText(name);
		mBtNegative.setVisibility(View.VISIBLE);
		if (listener != null) {
			mBtNegative.setOnClickListener(listener);
		}

	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * @return 某个char字符在str字符串中的个数
	 * */

	public static int countStrCharAt(String str, char dot) {
		int count = 0;
		// Null, empty or whitespace-only strings count as 0, even when dot is itself whitespace:
		// "\n\n" gives 0.
		if (str == null || str.trim().length() == 0) {
			return 0;
		}
		// Scans from the last index down to 0; "a\nb\n" with '\n' gives 2.
		for (int i = str.length(); --i >= 0;) {
			if (str.charAt(i) == dot) {
				count++;
			}
		}
		return count;
	}

}
