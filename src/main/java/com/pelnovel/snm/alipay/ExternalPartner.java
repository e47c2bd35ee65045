/*
 * Fetches payment parameters from the server, stores them in the static Keys fields, builds and
 * RSA-signs an order string, and hands it to the AliPay SDK on a background thread. The SDK result
 * string returns through mHandler, which parses its status and shows a dialog or a toast.
 * getBuyProduct writes Keys and getNewOrderInfo and pay read them, so pay depends on a prior
 * successful fetch.
 */
package com.pelnovel.snm.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.android.app.sdk.AliPay;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.model.Box;
import com.pelnovel.snm.model.Buy;
import com.pelnovel.snm.model.Product;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.AlipayDialog;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * 
 * 描述：外部合作者，申请的时候需要哪个帐号。
 * 
 */
public class ExternalPartner {
	public static final String TAG = "alipay-sdk";
	
    private Activity activity;
	private Product product;
	private Box box;
	
	/**
	 * The product supplies the id, name, description and price of the order, and the box supplies
	 * the stbId request field.
	 */
	public ExternalPartner(Activity activity,Product product,Box box){
		this.activity = activity;
		this.product = product;
		this.box = box;
	}
	
    /**
     * Tags the message posted by the payment thread, so handleMessage can recognise it; any other
     * what value reaches the default branch and does nothing.
     */
    private static final int RQF_PAY = 1;
	
	/**
	 * 销售时从服务器获取支付宝的参数
	 *
	 */
	public void getBuyProduct(){
		LinkedHashMap<String,String> linkedHashMap = new LinkedHashMap<String, String> ();
		linkedHashMap.put("userId",BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
		linkedHashMap.put("productId",product.getProductId());
		linkedHashMap.put("stbId",box.getBindedUserId());
		
		HooRequestParams requestParams = new HooRequestParams(linkedHashMap);
		ResponseHandler<Buy> handler = new ResponseHandler<Buy>(Buy.class);
		OnHttpResponseListener listener = new OnHttpResponseListener() {
			
			@Override
			public void onSuccess(HooHttpResponse response) {
				Buy buy = (Buy) response.getBody();
				
				ResponseHeader header = response.getHeader();
				final int rc = header.getRc();
				final String rm = header.getRm();
				Log.v(TAG, "RC:"+rc + ";RM:"+rm);
				// Only rc 0 leads to payment; any other code shows a toast and stops.
				if(rc == 0){
					try {
						// 服务器返回的密钥是反转后的字符串
						Keys.PRIVATE = new StringBuffer(buy.getPrivateKey()).reverse().toString();
						Keys.PUBLIC = new StringBuffer(buy.getPublicKey()).reverse().toString();
						// Seller and partner are stored as received, without the reversal applied
						// to the two keys.
						Keys.DEFAULT_SELLER = buy.getSeller();
						Keys.DEFAULT_PARTNER = buy.getPartner();
					} catch (Exception e) {
						e.printStackTrace();
					}
						// Runs even when copying the keys threw, in which case Keys keeps whatever
						// values it held before.
						pay(buy);
				}else {
					T.showShort(activity, "获取支付参数失败，请重试！");
				}
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onError(int statusCode, Throwable error,String content) {
				// Transport errors are only logged, and the user sees no message.
				Log.e(TAG, "获取支付参数失败，请重试！");
			}
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}
			@Override
			public void onEnd() {
			}
		};
		handler.setOnHttpResponseListener(listener);
		Log.e(TAG, "请求URL："+HooPhoneConstant.getURL(10005)+"?"+requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(10005), requestParams, handler);
	}
	
	public void pay(Buy buy){
		try{
			Log.i("ExternalPartner", "onItemClick");
			// The signature covers exactly this string; the sign and sign_type pairs are appended
			// after signing, giving for example
			// ...&it_b_pay="1m"&sign="<encoded>"&sign_type="RSA".
			String orderInfo = getNewOrderInfo(buy);
			/**
			 * 完整的符合支付宝参数规范的订单信息
			 */
			String sign;
			sign = Rsa.sign(orderInfo, Keys.PRIVATE);
			// Encoded so that characters such as '+', '/' and '=' in the signature do not clash
			// with the query-style order string.
			sign = URLEncoder.encode(sign);
			orderInfo += "&sign=\"" + sign + "\"&" + getSignType();
			Log.i(TAG, "start pay");
			Log.i(TAG, "info = " + orderInfo);
	
			// start the pay.
				final String info = orderInfo;
				// alipay.pay blocks until the SDK returns, so it runs off the calling thread, and
				// the result is posted to mHandler.
				new Thread() {
					public void run() {
						AliPay alipay = new AliPay(activity, mHandler);
						
						String result = alipay.pay(info);
	
						Log.i(TAG, "result = " + result);
						Message msg = new Message();
						msg.what = RQF_PAY;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}.start();
	
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
		
	//异步处理类
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// mHandler is bound to the looper of the thread that constructed this object, so dialog
		// and toast work happens there rather than on the payment thread.
		public void handleMessage(Message msg) {
			Result result = null;
			result = new Result((String) msg.obj);//客户端支付信息
			AlipayDialog dialog = new AlipayDialog(activity);
			switch (msg.what) {
			case RQF_PAY:
				if(result!=null)result.parseResult();
				Log.e(TAG, "ResultStatus: " + result.rs);//ResultStatus: 9000
				// Status 9000 and 4000 open the dialog in its success or failure state; 4001, 6001
				// and 6002 show a toast, and any other status shows nothing.
				if ("9000".equals(result.rs)) {//成功
					if(dialog!=null&&dialog.isShowing())dialog.dismiss();
					dialog.show();
					dialog.pay_success();
				}else if("4000".equals(result.rs)){//支付失败
					if(dialog!=null&&dialog.isShowing())dialog.dismiss();
					dialog.show();
					dialog.pay_failure();
				}else if("4001".equals(result.rs)){
					T.showShort(activity, "订单参数错误");
				}else if("6001".equals(result.rs)){
					T.showShort(activity, "用户取消支付");
				}else if("6002".equals(result.rs)){
					T.showShort(activity, "网络连接异常");
				}
				break;
				default:
					break;
			}
		}
	};
	
	/**
	 * create the order info. 创建订单信息
	 *
	 */
	private String getNewOrderInfo(Buy buy) {
		// Each value sits in double quotes, so every append after the first opens with the closing
		// quote of the previous value.
		StringBuilder sb = new StringBuilder();
		
		sb.append("partner=\"");
		sb.append(Keys.DEFAULT_PARTNER);
		sb.append("\"&out_trade_no=\"");
		sb.append(buy.getFlowNo());
		sb.append("\"&subject=\"");
		sb.append(product.getProductName());
		sb.append("\"&body=\"");
		// TextUtils.isEmpty treats null and "" alike, so in both cases the body repeats the
		// product name.
		if(TextUtils.isEmpty(product.getDescription())){
			sb.append(product.getProductName());
		}else {
			sb.append(product.getDescription());
		}
		sb.append("\"&total_fee=\"");
		sb.append(product.getTotalPrice());
		sb.append("\"&notify_url=\"");
		//此处的notify_url只能用URLEncoder方式编码，不能把编码符全部换成可读的符号方式表示！！！！
		sb.append(URLEncoder.encode(buy.getNotifyUrl()));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		/**
		 * return_url即支付完成后支付宝完成自动跳转的URL（支付的结果判断需要采用服务器同步结果notify_url的通知）
		 */
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(Keys.DEFAULT_SELLER);
		/**
		 * 支付期限，可以指定一个超时时间（超过支付期限，用户将不允许再支付），支持的时间单位有:1m(分钟)， 3h(小时)，3d(天)，n1c(当天，如果是当天011:00则只有2小时时间)
		 */
		sb.append("\"&it_b_pay=\"1m");
		// Closes the quote of the final it_b_pay value.
		sb.append("\"");
		return sb.toString();
	}
	
	/**
	 * get the sign type we use.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
