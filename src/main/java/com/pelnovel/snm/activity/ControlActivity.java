/*
 * A set-top-box remote control screen that turns each tapped key into a JSON keypress message and
 * passes it to ServerProxy.sendMessage. onCreate looks up the views and registers this activity as
 * the click listener for every key, and onClick sends the message for the key that was tapped.
 * Direction keys also show a pressed background for that area. That background is reset 100 ms
 * later through UIHandler, which calls manageHandlerMessage. A swap button switches between the
 * direction grid and the number grid. Vibration feedback depends on a preference flag that is read
 * once, in onCreate.
 */
package com.pelnovel.snm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.view.BaseActivity;

import java.lang.ref.WeakReference;

public class ControlActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Vibration length in milliseconds, as passed to Vibrator.vibrate(long).
	 */
	private static final long VIBRATE_DURATION = 200;
	private GridLayout remote_gl_control;
	private GridLayout remote_gl_num;
	private ImageView remote_iv_change;
	/**
	 * Copied from the shake preference in onCreate, so a change to that preference has no effect
	 * until the activity is created again.
	 */
	private boolean vibrate;
	/**
	 * One handler for the whole activity, used only to queue the delayed background resets after a
	 * direction key is pressed.
	 */
	private UIHandler handler = new UIHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageType = 1;
		mPageName = "遥控器控制";
		this.setContentView(R.layout.act_control);
		// 开启测试标签
		Button media_btn_test = (Button) findViewById(R.id.media_btn_test);
		media_btn_test.setVisibility(Button.VISIBLE);
		media_btn_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}

		});

		Button media_btn_bind = (Button) findViewById(R.id.media_btn_bind);
		media_btn_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		Button media_btn_select = (Button) findViewById(R.id.media_btn_select);
		media_btn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		Button media_btn_unbind = (Button) findViewById(R.id.media_btn_unbind);
		media_btn_unbind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		ImageView remote_iv_back = (ImageView) findViewById(R.id.remote_iv_back);
		TextView remote_tv_name = (TextView) findViewById(R.id.remote_tv_name);
		ImageView remote_iv_volum_less = (ImageView) findViewById(R.id.remote_iv_volum_less);
		ImageView remote_iv_volum_more = (ImageView) findViewById(R.id.remote_iv_volum_more);
		ImageView remote_iv_mute = (ImageView) findViewById(R.id.remote_iv_mute);
		ImageView remote_tv_back = (ImageView) findViewById(R.id.remote_tv_back);
		ImageView remote_iv_minimize = (ImageView) findViewById(R.id.remote_iv_minimize);

		// Kept as a field because onClick swaps its icon each time the two key grids are switched.
		remote_iv_change = (ImageView) findViewById(R.id.remote_iv_change);

		// Both grids are fields because onClick toggles their visibility and changes the direction
		// grid's background.
		remote_gl_control = (GridLayout) findViewById(R.id.remote_gl_control);
		remote_gl_num = (GridLayout) findViewById(R.id.remote_gl_num);

		TextView remote_tv_up = (TextView) findViewById(R.id.remote_tv_up);
		TextView remote_tv_left = (TextView) findViewById(R.id.remote_tv_left);
		TextView remote_tv_right = (TextView) findViewById(R.id.remote_tv_right);
		TextView remote_tv_down = (TextView) findViewById(R.id.remote_tv_down);
		TextView remote_tv_ok = (TextView) findViewById(R.id.remote_tv_ok);

		TextView remote_tv_0 = (TextView) findViewById(R.id.remote_tv_0);
		TextView remote_tv_1 = (TextView) findViewById(R.id.remote_tv_1);
		TextView remote_tv_2 = (TextView) findViewById(R.id.remote_tv_2);
		TextView remote_tv_3 = (TextView) findViewById(R.id.remote_tv_3);
		TextView remote_tv_4 = (TextView) findViewById(R.id.remote_tv_4);
		TextView remote_tv_5 = (TextView) findViewById(R.id.remote_tv_5);
		TextView remote_tv_6 = (TextView) findViewById(R.id.remote_tv_6);
		TextView remote_tv_7 = (TextView) findViewById(R.id.remote_tv_7);
		TextView remote_tv_8 = (TextView) findViewById(R.id.remote_tv_8);
		TextView remote_tv_9 = (TextView) findViewById(R.id.remote_tv_9);
		TextView remote_tv_del = (TextView) findViewById(R.id.remote_tv_del);
		TextView remote_tv_confirm = (TextView) findViewById(R.id.remote_tv_confirm);

		// Each key below is handled by this activity's onClick, which branches on the view id.
		remote_iv_back.setOnClickListener(this);
		remote_iv_change.setOnClickListener(this);
		remote_tv_up.setOnClickListener(this);
		remote_tv_left.setOnClickListener(this);
		remote_tv_right.setOnClickListener(this);
		remote_tv_down.setOnClickListener(this);
		remote_tv_ok.setOnClickListener(this);

		remote_tv_0.setOnClickListener(this);
		remote_tv_1.setOnClickListener(this);
		remote_tv_2.setOnClickListener(this);
		remote_tv_3.setOnClickListener(this);
		remote_tv_4.setOnClickListener(this);
		remote_tv_5.setOnClickListener(this);
		remote_tv_6.setOnClickListener(this);
		remote_tv_7.setOnClickListener(this);
		remote_tv_8.setOnClickListener(this);
		remote_tv_9.setOnClickListener(this);
		remote_tv_del.setOnClickListener(this);
		remote_tv_confirm.setOnClickListener(this);

		remote_iv_volum_less.setOnClickListener(this);
		remote_iv_volum_more.setOnClickListener(this);
		remote_tv_back.setOnClickListener(this);
		remote_iv_mute.setOnClickListener(this);
		remote_iv_minimize.setOnClickListener(this);
		remote_tv_name.setOnClickListener(this);
		// The header shows the box type saved in preferences, and tapping it closes the screen
		// just like the back arrow does.
		remote_tv_name.setText(BaseApplication.getInstance()
				.getSharePreferenceUtil().getSTBTYPE());
		// Paired with showmyFV, which the minimize button calls just before finishing.
		BaseApplication.getInstance().hideFV();
		vibrate = BaseApplication.getInstance().getSharePreferenceUtil()
				.getShake();
	}

	@Override
	public void onClick(View v) {

		// Each key-sending branch builds the same three-field object, {type: "keypress", content:
		// code, sourceID: "1"}, and passes its string form to ServerProxy.sendMessage with "3".
		// Only the content code differs between branches.
		switch (v.getId()) {
		case R.id.remote_iv_back:
			playVibrate();
			finish();
			break;
		case R.id.remote_tv_name:
			playVibrate();
			finish();
			break;
		// Each direction key first sets a drawable that highlights its part of the pad, then
		// queues message 0 for 100 ms later. For example, tapping up shows remote_keynumber_top,
		// and 100 ms after that manageHandlerMessage sets the default background again. Each tap
		// queues its own reset message.
		case R.id.remote_tv_up:
			playVibrate();
			remote_gl_control
					.setBackgroundResource(R.drawable.remote_keynumber_top);
			handler.sendEmptyMessageDelayed(0, 100);
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("type", "keypress");
			jsonObject.addProperty("content", "38");
			jsonObject.addProperty("sourceID", "1");
			ServerProxy.sendMessage(jsonObject.toString(), "3");
			break;
		case R.id.remote_tv_left:
			playVibrate();
			remote_gl_control
					.setBackgroundResource(R.drawable.remote_keynumber_left);
			handler.sendEmptyMessageDelayed(0, 100);
			JsonObject j0 = new JsonObject();
			j0.addProperty("type", "keypress");
			j0.addProperty("content", "37");
			j0.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j0.toString(), "3");
			break;
		// OK sends content 13, which is the same code the confirm key on the number grid sends.
		case R.id.remote_tv_ok:
			playVibrate();
			remote_gl_control
					.setBackgroundResource(R.drawable.remote_keynumber_ok);
			handler.sendEmptyMessageDelayed(0, 100);
			JsonObject j1 = new JsonObject();
			j1.addProperty("type", "keypress");
			j1.addProperty("content", "13");
			j1.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j1.toString(), "3");
			break;
		case R.id.remote_tv_right:
			playVibrate();
			remote_gl_control
					.setBackgroundResource(R.drawable.remote_keynumber_right);
			handler.sendEmptyMessageDelayed(0, 100);
			JsonObject j2 = new JsonObject();
			j2.addProperty("type", "keypress");
			j2.addProperty("content", "39");
			j2.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j2.toString(), "3");
			break;
		case R.id.remote_tv_down:
			playVibrate();
			remote_gl_control
					.setBackgroundResource(R.drawable.remote_keynumber_bottom);
			handler.sendEmptyMessageDelayed(0, 100);
			JsonObject j3 = new JsonObject();
			j3.addProperty("type", "keypress");
			j3.addProperty("content", "40");
			j3.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j3.toString(), "3");
			break;
		// Digit keys change no background. The code for digit n is 48 + n, so key 1 sends 49 and
		// key 5 sends 53.
		case R.id.remote_tv_1:
			playVibrate();
			JsonObject j4 = new JsonObject();
			j4.addProperty("type", "keypress");
			j4.addProperty("content", "49");
			j4.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j4.toString(), "3");
			break;
		case R.id.remote_tv_2:
			playVibrate();
			JsonObject j5 = new JsonObject();
			j5.addProperty("type", "keypress");
			j5.addProperty("content", "50");
			j5.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j5.toString(), "3");
			break;
		case R.id.remote_tv_3:
			playVibrate();
			JsonObject j6 = new JsonObject();
			j6.addProperty("type", "keypress");
			j6.addProperty("content", "51");
			j6.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j6.toString(), "3");
			break;
		case R.id.remote_tv_4:
			playVibrate();
			JsonObject j7 = new JsonObject();
			j7.addProperty("type", "keypress");
			j7.addProperty("content", "52");
			j7.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j7.toString(), "3");
			break;
		case R.id.remote_tv_5:
			playVibrate();
			JsonObject j8 = new JsonObject();
			j8.addProperty("type", "keypress");
			j8.addProperty("content", "53");
			j8.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j8.toString(), "3");
			break;
		case R.id.remote_tv_6:
			playVibrate();
			JsonObject j9 = new JsonObject();
			j9.addProperty("type", "keypress");
			j9.addProperty("content", "54");
			j9.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j9.toString(), "3");
			break;
		case R.id.remote_tv_7:
			playVibrate();
			JsonObject j10 = new JsonObject();
			j10.addProperty("type", "keypress");
			j10.addProperty("content", "55");
			j10.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j10.toString(), "3");
			break;
		case R.id.remote_tv_8:
			playVibrate();
			JsonObject j11 = new JsonObject();
			j11.addProperty("type", "keypress");
			j11.addProperty("content", "56");
			j11.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j11.toString(), "3");
			break;
		case R.id.remote_tv_9:
			playVibrate();
			JsonObject j12 = new JsonObject();
			j12.addProperty("type", "keypress");
			j12.addProperty("content", "57");
			j12.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j12.toString(), "3");
			break;
		// Delete sends content 8, the same code that remote_tv_back sends below.
		case R.id.remote_tv_del:
			playVibrate();
			JsonObject j13 = new JsonObject();
			j13.addProperty("type", "keypress");
			j13.addProperty("content", "8");
			j13.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j13.toString(), "3");
			break;
		case R.id.remote_tv_0:
			playVibrate();
			JsonObject j14 = new JsonObject();
			j14.addProperty("type", "keypress");
			j14.addProperty("content", "48");
			j14.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j14.toString(), "3");
			break;
		case R.id.remote_tv_confirm:
			playVibrate();
			JsonObject j15 = new JsonObject();
			j15.addProperty("type", "keypress");
			j15.addProperty("content", "13");
			j15.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j15.toString(), "3");
			break;

		// This branch gives no vibration and sends no message; it only switches which grid is
		// visible. isShown is true only when the view and all of its ancestors are visible, so the
		// direction grid is shown whenever it is not currently displayed.
		case R.id.remote_iv_change:
			if (remote_gl_control.isShown()) {
				remote_gl_control.setVisibility(View.GONE);
				remote_gl_num.setVisibility(View.VISIBLE);
				remote_iv_change
						.setImageResource(R.drawable.remote_keynumber_transfer);
			} else {
				remote_gl_control.setVisibility(View.VISIBLE);
				remote_gl_num.setVisibility(View.GONE);
				remote_iv_change.setImageResource(R.drawable.remote_keynumber);
			}
			break;
		// The volume keys send 260 for lower, 261 for mute and 259 for louder.
		case R.id.remote_iv_volum_less:
			playVibrate();
			JsonObject j17 = new JsonObject();
			j17.addProperty("type", "keypress");
			j17.addProperty("content", "260");
			j17.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j17.toString(), "3");
			break;
		case R.id.remote_iv_mute:
			playVibrate();
			JsonObject j18 = new JsonObject();
			j18.addProperty("type", "keypress");
			j18.addProperty("content", "261");
			j18.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j18.toString(), "3");
			break;
		case R.id.remote_iv_volum_more:
			playVibrate();
			JsonObject j19 = new JsonObject();
			j19.addProperty("type", "keypress");
			j19.addProperty("content", "259");
			j19.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j19.toString(), "3");
			break;
		// Minimize gives no vibration and sends nothing. It calls showmyFV, undoing the hideFV
		// call made in onCreate, and then closes the screen.
		case R.id.remote_iv_minimize:
			BaseApplication.getInstance().showmyFV();
			finish();
			break;
		case R.id.remote_tv_back:
			playVibrate();
			JsonObject j20 = new JsonObject();
			j20.addProperty("type", "keypress");
			j20.addProperty("content", "8");
			j20.addProperty("sourceID", "1");
			ServerProxy.sendMessage(j20.toString(), "3");
			break;
		default:
			break;
		}

	}
	
	/**
	 * 按键按下后恢复方向键区域的默认背景
	 */
	private void manageHandlerMessage(Message msg) {
		remote_gl_control.setBackgroundResource(R.drawable.remote_keynumber_bgimage);
	}
	
	/**
	 * A static nested class that holds the activity only through a WeakReference. Because of this,
	 * a reset still in the queue does not keep the activity reachable.
	 */
	public static class UIHandler extends Handler {
		private final WeakReference<ControlActivity> weakReference;
		
		public UIHandler(ControlActivity context) {
			weakReference = new WeakReference<ControlActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once the activity has been collected, get() returns null and the message is dropped
			// without doing anything.
			ControlActivity context = weakReference.get();
			if (context != null) {
				context.manageHandlerMessage(msg);
			}
		}
	}
	
	/**
	 * Vibrates only when the cached preference flag is set. Otherwise key presses give no haptic
	 * feedback.
	 */
	private void playVibrate() {
		if (vibrate) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE))
					.vibrate(VIBRATE_DURATION);
		}
	}
}
