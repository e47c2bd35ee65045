/*
 * Shows an ordering screen whose order button opens the system messaging app with a fixed
 * recipient and body prefilled, and whose details link opens BusinessDetailsActivity. sendMessage
 * sends an SMS directly through SmsManager, attaching PendingIntents for the sent and delivered
 * broadcasts. ServiceReceiver listens for those two actions and logs the result code. The receiver
 * is registered in onResume and unregistered in onPause, so results are logged only while the
 * screen is in the foreground.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.R;
import com.pelnovel.snm.view.TopBar;

public class SMSOrderActivity extends Activity implements View.OnClickListener {

	private TopBar topBar;

	private void initView() {
		this.topBar = new TopBar(findViewById(R.id.top_bar));
		this.topBar.addReturn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBar.setTitleText(R.string.free_traffic_patterns);
		TextView business_details_tv = (TextView) findViewById(R.id.business_details_tv);
		business_details_tv.setOnClickListener(this);
		Button order_btn = (Button) findViewById(R.id.order_btn);
		order_btn.setOnClickListener(this);
		LinearLayout order_way_la = (LinearLayout) findViewById(R.id.order_way_la);
		// Clicks on this layout reach onClick, where its id matches no case and the default branch
		// does nothing.
		order_way_la.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sms_order);
		initView();
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click but used only for the details case.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.business_details_tv:
			intent.setClass(this, BusinessDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.order_btn:
			// Only prefills the message; the user still sends it from the system app.
			sendMessageInSystem("10001", "41233");
			break;
		default:
			break;
		}
	}

	/**
	 * The receiver compares getAction against these same two constants to tell a sent report from
	 * a delivery report.
	 */
	private static final String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	private static final String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

	// 发送手机短信
	private void sendMessage(String destinationAddress, String text) {
		// Both request codes come from the current time in milliseconds cast to int, which keeps
		// only the low 32 bits; the two PendingIntents differ by action even if the codes repeat.
		PendingIntent sentPI = PendingIntent.getBroadcast(this,
				(int) System.currentTimeMillis(), new Intent(SMS_SEND_ACTIOIN),
				0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this,
				(int) System.currentTimeMillis(), new Intent(
						SMS_DELIVERED_ACTION), 0);
		SmsManager smsm = SmsManager.getDefault();
		// sendTextMessage 发送的需要的参数说明
		// 第一个:目标号码
		// 第二个:短信中心的号码，填null为采用默认的号码
		// 第三个:短信内容
		// 第四个:发送状态回调的Intent
		// 第五个:收到对方接收短信的回调的Intent
		smsm.sendTextMessage(destinationAddress, null, text, sentPI,
				deliveredPI);
		// 以上代码就是实现发送短信时不用创建第一个窗口，但是看不到短信的中间发送过程画面,发送后程序不会返回到原先画面的

	}

	/**
	 * 通过系统短信界面发送短信
	 * 
	 * @param text
	 *            短信内容
	 */
	private void sendMessageInSystem(String destinationAddress, String text) {
		// 由于是调用的系统已经存在的短信，所以这里一定要加上schema号 smsto
		Uri smsToUri = Uri.parse("smsto:" + destinationAddress);
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		// 添加短信内容
		mIntent.putExtra("sms_body", text);
		startActivity(mIntent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private ServiceReceiver sendReceiver;

	@Override
	protected void onResume() {
		super.onResume();
		// 创建意图过滤器
		IntentFilter filter = new IntentFilter(SMS_SEND_ACTIOIN);
		filter.addAction(SMS_DELIVERED_ACTION);
		// The priority only affects the order of delivery for ordered broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		// A new receiver is made on every resume, and onPause removes it, so registrations stay
		// paired.
		sendReceiver = new ServiceReceiver();
		registerReceiver(sendReceiver, filter);// 注册
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Guards against a pause with no receiver assigned.
		if (sendReceiver != null) {
			unregisterReceiver(sendReceiver);// 反注册
		}
	}

	public class ServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("====>", "intent.getAction() = " + intent.getAction()
					+ "  getResultCode() = " + getResultCode());
			if (intent.getAction().equals(SMS_SEND_ACTIOIN)) {
				// 短信发送结果
				try {
					Log.e("====>", "getResultCode() = " + getResultCode());
					// getResultCode holds the outcome the SMS stack set on the broadcast:
					// RESULT_OK or one of the SmsManager error codes; other codes match no case
					// and are logged only by the line above.
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						// 短信发送成功
						Log.e("====>", "短信发送成功");
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						// 短信发送不成功
						Log.e("====>", "短信发送失败");
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						// 这个不会发生
						Log.e("====>", "短信发送失败");
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						// 这个出现了是因为在飞行模式,结束即可
						Log.e("====>", "短信发送失败");
						break;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			} else if (intent.getAction().equals(SMS_DELIVERED_ACTION)) {
				// 短信接收结果
				try {
					Log.e("====>", "getResultCode() = " + getResultCode());
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						// 成功送达
						Log.e("====>", "短信成功送达");
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Log.e("====>", "短信未送达");
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						Log.e("====>", "短信未送达");
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						Log.e("====>", "短信未送达");
						break;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		}
	}

}
