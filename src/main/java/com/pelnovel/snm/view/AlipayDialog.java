/*
 * Dialog that reports a payment result. onCreate sizes the window to the screen width less 30 dp
 * and binds the views, so pay_success or pay_failure may only be called after the dialog has been
 * created, for example after show(). Each result method sets the message, shows the matching
 * buttons and attaches their click handlers. The back key is swallowed, so those buttons are the
 * only way out.
 */
package com.pelnovel.snm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.MyOrderActivity;

public class AlipayDialog extends Dialog{
	private static final String TAG = "AlipayDialog";
	private TextView content_tv;	//提示语内容
	private Button success_btn;		//支付成功，返回我的订单
	private LinearLayout failure_ly;
	private Button again_btn;	// 再来一次
	private Button cancel_btn;	// 取消
	private Activity activity;
	private int screenWidth, screenHeight;		//屏幕宽度，高度
	
	public AlipayDialog(Activity activity) {
		super(activity, R.style.customDialog);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alipay);
		
		WindowManager wm = getWindow().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		Window window = getWindow();

		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		Log.e(TAG, "Width: " + screenWidth);
		screenHeight = dm.heightPixels;
		Log.e(TAG, "Height: " + screenHeight);

		WindowManager.LayoutParams wl = window.getAttributes();
		// For a 1080 px wide screen at density 3, 30 dp is 90 px, giving a 990 px wide window.
		wl.width = screenWidth - dip2px(getContext(),30);
		window.setAttributes(wl);
		
		initView();
	}
	
	private void initView(){
		content_tv = (TextView) findViewById(R.id.alipay_content_tv);
		success_btn = (Button) findViewById(R.id.alipay_success_btn);
		failure_ly = (LinearLayout) findViewById(R.id.alipay_failure_ly);
		again_btn = (Button) findViewById(R.id.alipay_again_btn);
		cancel_btn = (Button) findViewById(R.id.alipay_cancel_btn);
	}
	
	public void pay_failure(){
		content_tv.setText(activity.getString(R.string.alipay_failure));
		success_btn.setVisibility(View.GONE);
		failure_ly.setVisibility(View.VISIBLE);
		// Retry only closes the dialog and leaves the host activity open; cancel also finishes the
		// host activity.
		again_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
				dismiss();
			}
		});
	}
	
	public void pay_success(){
		content_tv.setText(activity.getString(R.string.alipay_success));
		success_btn.setVisibility(View.VISIBLE);
		success_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the order list, then finishes the host activity before closing the dialog.
				Intent intent = new Intent(activity, MyOrderActivity.class);
				activity.startActivity(intent);
				activity.finish();
				dismiss();
			}
		});
		failure_ly.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Key code 4 is the back key; returning true consumes it so the dialog cannot be cancelled
		// that way.
		if (keyCode == 0x4) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
   public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 30 dp at density 2.75 is 82.5,
        // giving 83.
        return (int) (dpValue * scale + 0.5f);
    }
}
