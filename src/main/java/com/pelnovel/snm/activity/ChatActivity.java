/*
 * Shows one chat thread between the signed-in phone user and a set-top box, and lets the user send
 * text, face and photo messages to it, rename it, or unbind it. onCreate reads the box from the
 * launching intent and loads the stored thread on a worker thread, which mHandler then hands to
 * the ChatAdapter. Each outgoing message is built locally, added to the adapter's list and
 * persisted through SystemUtil first; only then is it posted. The HTTP callbacks later set its
 * status to 1 on success or 2 on failure. Photos take two requests: a file upload, then a chat
 * message whose content is the returned file path. Incoming messages reach the screen through a
 * local broadcast that is only registered while the activity is resumed.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.snm.model.UserInfo;
import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.SystemUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.ChatAdapter;
import com.pelnovel.snm.adapter.FaceAdapter;
import com.pelnovel.snm.adapter.FacePageAdeapter;
import com.pelnovel.snm.model.BoxPlayBean;
import com.pelnovel.snm.model.Send;
import com.pelnovel.snm.model.Upload;
import com.pelnovel.snm.utils.FileUtils;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.utils.ImageUtils;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.ConnecteDialog;
import com.pelnovel.snm.view.PhotoDialog;
import com.pelnovel.snm.view.TopBar;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the click and touch listener for its own widgets and for the popup menu items,
 * telling them apart by view id.
 */
public class ChatActivity extends Activity implements OnClickListener, OnTouchListener {
	
	private final String TAG = "ChatActivity";

	/**
	 * Box being chatted with, taken from the "box" intent extra; its stbId is used as both the
	 * receiver id and the group id of this thread.
	 */
	private BoxPlayBean bean;
	private String userId;
	private String receiveId;
	private TopBar mTopBar;
	private ListView chat_list;
	private ChatAdapter adapter;
	private EditText input;
	private Button send;
	private Button photo;
	private Button face;
	private LinearLayout faceLinearLayout;
	private ViewPager faceViewPager;
	private LinearLayout playing;
	private TextView playing_tv;
	private ImageView playing_img;

	/**
	 * Replaced wholesale by getData on a worker thread and later passed to the adapter by
	 * mHandler.
	 */
	private ArrayList<HooMsgBean> dataList;
	private SharePreferenceUtil share;

	/**
	 * Built on the first tap of the right top-bar button and reused on later taps.
	 */
	private PopupWindow popWindow;
	private int screenHeight;
	private int screenWidth;

	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	private static final int CAMERA_WITH_DATA = 101;
	private static final int PHOTO_PICKED_WITH_DATA = 102;
	private static final int UPDATE_BOX_NAME = 103;
	/**
	 * Static, so the camera's output path is still set when onActivityResult runs in a recreated
	 * activity; onSaveInstanceState also stores it for the case where the process itself was
	 * restarted.
	 */
	private static String IMGPATH = null; 
	private File vFile = null;
	ConnecteDialog connecteDialog;
	
	/**
	 * Set once a rename succeeds; the return button and the back key then send the updated bean
	 * back with RESULT_OK.
	 */
	private boolean updateBoxName = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the path only when the static is empty, so a value still held in memory wins
		// over the saved one.
		if (savedInstanceState != null && IMGPATH == null) {
			IMGPATH = savedInstanceState.getString("imgPath");
		}
		setContentView(R.layout.act_chat);

		share = BaseApplication.getInstance().getSharePreferenceUtil();
		// The "box" extra is required: with no extra, bean is null and the next line throws.
		bean = (BoxPlayBean) getIntent().getSerializableExtra("box");
		receiveId = bean.getStbId();
		userId = share.getUserId();
		
		
		Log.d(TAG, "UserId : " + userId + "; ReceiveId : " + receiveId);
		
		initView();
		initFacePage();
		initListener();

		// Gives the receiver a non-null list before getData's thread replaces it.
		dataList = new ArrayList<HooMsgBean>();
		getData();

		// The "now playing" bar appears only when both the channel name and the program name are
		// non-empty.
		if (!TextUtils.isEmpty(bean.getChannelName()) && !TextUtils.isEmpty(bean.getProgramName())) {
			ImageLoader.getInstance().displayImage(bean.getChannelPicUrl(), playing_img);
			playing_tv.setText(bean.getChannelName() + ":" + bean.getProgramName());
			playing.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		applyScrollListener();
		
		// 接收新消息广播
		IntentFilter filter = new IntentFilter();
		// Registered here and unregistered in onPause, so messages broadcast while the screen is
		// paused are not appended to this list.
		filter.addAction("NCBroadcastNewMsg");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
				
		super.onResume();
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate.
		outState.putString("imgPath", IMGPATH);
	}

	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the renamed bean only when a rename happened, so the caller can refresh
				// its own copy.
				if(updateBoxName) {
					Intent intent=new Intent();  
					intent.putExtra("box", bean); 
					
					setResult(Activity.RESULT_OK,intent);  
				}
				ChatActivity.this.finish();
			}
		});

		// Reads the display size on every tap; screenHeight then picks the popup's vertical
		// offset.
		mTopBar.setRightLL(getString(R.string.chat_operation), new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Window window = getWindow();
			    // 获取手机窗口的大小
			    DisplayMetrics dm = new DisplayMetrics();
			    window.getWindowManager().getDefaultDisplay().getMetrics(dm);
			    screenWidth = dm.widthPixels;
			    Log.e(TAG, "Width: " + screenWidth);
			    screenHeight = dm.heightPixels;
			    Log.e(TAG, "Height: " + screenHeight);
			    
				View vPopWindow = LayoutInflater.from(ChatActivity.this).inflate(R.layout.pop_layout, null, false);
				TextView cancle_bind = (TextView) vPopWindow.findViewById(R.id.cancle_bind);
				cancle_bind.setOnClickListener(ChatActivity.this);
				TextView update_box_name = (TextView) vPopWindow.findViewById(R.id.update_box_name);
				update_box_name.setOnClickListener(ChatActivity.this);

				// Only the first inflated view becomes the popup's content; later taps reuse that
				// window. The offset below is chosen by screen height: for example, a height of
				// 1280 px falls in the second band and gives -20, and 2560 px gives -10.
				if (popWindow == null) {
					popWindow = new PopupWindow(vPopWindow, screenWidth / 3, LayoutParams.WRAP_CONTENT, true);
					popWindow.setFocusable(true);
					popWindow.setOutsideTouchable(true); 
					popWindow.setBackgroundDrawable(new BitmapDrawable());
				}

				// 按屏幕高度调整弹出位置
				if(screenHeight <= 960)
					popWindow.showAsDropDown(v, 0, -17);
				else if(screenHeight <= 1300)
					popWindow.showAsDropDown(v, 0, -20);
				else if(screenHeight <= 1940)
					popWindow.showAsDropDown(v, 0, -10);
				else
					popWindow.showAsDropDown(v, 0, -10);
			}
		});
		
		mTopBar.setRightTVBg(R.drawable.topbar_right_img);		

		input = (EditText) findViewById(R.id.chat_input);
		photo = (Button) findViewById(R.id.chat_photo);
		face = (Button) findViewById(R.id.chat_face);
		send = (Button) findViewById(R.id.chat_send);
		chat_list = (ListView) findViewById(R.id.chat_list);
		faceLinearLayout = (LinearLayout) findViewById(R.id.face_ll);
		faceViewPager = (ViewPager) findViewById(R.id.face_pager);
		// A box with no name is titled with the prefix plus its stbId.
		if(TextUtils.isEmpty(bean.getStbName())) {
			mTopBar.setTitleText("盒子" + bean.getStbId());
		} else {
			mTopBar.setTitleText(bean.getStbName());
		}
		
		adapter = new ChatAdapter(this);
		chat_list.setAdapter(adapter);

		playing = (LinearLayout) findViewById(R.id.chat_playing);
		playing_img = (ImageView) findViewById(R.id.chat_playing_img);
		playing_tv = (TextView) findViewById(R.id.chat_playing_tv);
	}

	private void initListener() {
		chat_list.setOnTouchListener(this);
		input.setOnTouchListener(this);
		photo.setOnClickListener(this);
		face.setOnClickListener(this);
		send.setOnClickListener(this);
		playing.setOnClickListener(this);
	}

	/**
	 * Reads the thread from storage off the UI thread and posts message 0 to mHandler when done.
	 * receiveId must parse as an int, or parseInt throws on the worker thread.
	 */
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			   dataList = SystemUtil.getMessageByGroupId(ChatActivity.this,
						Integer.parseInt(receiveId));
			   Log.d(TAG, "消息列表长度：" + dataList.toString());
			   
			   ArrayList<HooMsgBean> deList = new ArrayList<HooMsgBean>();
			   // Every message sent by the box is marked status 1. Messages from the box to a
			   // different receiver, and messages to the box from anyone other than this user, are
			   // collected in deList.
			   for (int i = 0; i < dataList.size(); i++) {
				   HooMsgBean msgBean =  dataList.get(i);
				   if (msgBean.getSenderId().equalsIgnoreCase(receiveId)) {
					   msgBean.setStatus(1);
				   }
				   // 清除垃圾数据
				   if (msgBean.getSenderId().equalsIgnoreCase(receiveId) && !msgBean.getReceiveId().equalsIgnoreCase(userId)) {
					   deList.add(msgBean);
				   }
				   if (!msgBean.getSenderId().equalsIgnoreCase(userId) && msgBean.getReceiveId().equalsIgnoreCase(receiveId)) {
					   deList.add(msgBean);
				   }
			   }
			   // Persists the whole list, including the new status values, before the filtered
			   // messages are removed from what is shown.
			   SystemUtil.updateMessage(ChatActivity.this,
						dataList);
			   
			   if(deList.size() > 0) {
				   dataList.removeAll(deList);
			   }
			   // Only the UI thread may touch the adapter, so the result goes back through
			   // mHandler.
			   mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Runs on the thread that created the activity, so the adapter update and the scroll to the
	 * last row happen on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.setDataList(dataList);
				adapter.notifyDataSetChanged();
				chat_list.setSelection(adapter.getCount() - 1);
				break;
			}
		};
	};

	/**
	 * Handles clicks on the activity's own buttons and, via id, on the two popup menu items that
	 * were given this listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_playing:
			Intent intentToDetail = new Intent(this, DetailActivity.class);
			intentToDetail.putExtra("ProgramId", bean.getProgramId());
			startActivity(intentToDetail);
			break;
		case R.id.chat_send:// 发送
			// An empty input only shows a toast; nothing is added or sent.
			if (TextUtils.isEmpty(input.getText().toString())) {
				T.showShort(this, "请输入内容！");
			} else {
				sendText(input.getText().toString());
			}
			break;
		case R.id.chat_face:
			// Toggles the face panel and hides the keyboard so the two never overlap.
			closeKeyboard();

			if (faceLinearLayout.getVisibility() == View.VISIBLE) {
				faceLinearLayout.setVisibility(View.GONE);
			} else {
				faceLinearLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.chat_photo:
			showPhotoDailog();

			break;
		case R.id.update_box_name:
			if(popWindow != null) {
				popWindow.dismiss();
			}	
			
			Intent intent = new Intent(this, UpdateBoxNameActivity.class);
			intent.putExtra("StbId", bean.getStbId());
			// Passes the current title, which may be the fallback name built from the stbId.
			intent.putExtra("BoxName", mTopBar.getCenter_title().getText().toString());
			startActivityForResult(intent, UPDATE_BOX_NAME);
			
			break;
		// Dismisses the popup before opening the confirmation dialog.
		case R.id.cancle_bind:
			if(popWindow != null) {
				popWindow.dismiss();
			}
			
			popupBindDialog();
			break;
		}
	}

	/**
	 * Returning false lets the list still scroll and the input still take focus after the face
	 * panel is hidden.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.chat_list:
			faceLinearLayout.setVisibility(View.GONE);
			closeKeyboard();
			break;
		case R.id.chat_input:
			faceLinearLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * The back key follows the same result rule as the top-bar return button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v(TAG, "点击按钮：" + keyCode);
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(updateBoxName) {
				Intent intent=new Intent();  
				intent.putExtra("box", bean); 
				
				setResult(Activity.RESULT_OK,intent);  
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The dialog and its two buttons are set up once; later calls only show the existing dialog
	 * again.
	 */
	private void popupBindDialog(){
		
		if(connecteDialog ==  null){
			connecteDialog = new ConnecteDialog(ChatActivity.this);
			connecteDialog.show();
			connecteDialog.setMessage("解除关联后将清除所有的对话记录，不能再与该盒子对话");
			connecteDialog.connect_header.setVisibility(View.VISIBLE);
			connecteDialog.mTitleText.setText("解除这个盒子的关联?");
			connecteDialog.setPositiveButton("解除",new OnClickListener() {

				@Override
				public void onClick(View v) {
					CancleBindBox(userId, receiveId);
					
				}
			});
			connecteDialog.setNegativeButton("取消",new OnClickListener() {

				@Override
				public void onClick(View v) {
					connecteDialog.dismiss();
					
				}
			});
		}else {
			
			connecteDialog.show();
		}
		
	}

	/**
	 * Posts the user id and box number to the URL HooPhoneConstant gives for 50011. When rc is 0,
	 * it deletes the local thread and finishes with result code 1002 and the box id in "result".
	 * Any other rc shows the server message and still finishes the activity. A network error only
	 * dismisses the dialog and keeps the screen open.
	 */
	private void CancleBindBox(String mobileUserId, String BoxUserId) {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("userId", mobileUserId);
		hashMap.put("stbNo", BoxUserId);

		HooRequestParams requestParams = new HooRequestParams(hashMap);
		ResponseHandler<UserInfo> handler = new ResponseHandler<UserInfo>(UserInfo.class);

		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {}

			@Override
			public void onEnd() {}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {}

			@Override
			public void onSuccess(HooHttpResponse response) {
				int rc = response.getHeader().getRc();
				String rm = response.getHeader().getRm();
				connecteDialog.dismiss();
				if (rc == 0) {
					T.showShort(ChatActivity.this, "解除绑定成功！");
					SystemUtil.deleteMsgByGroupId(ChatActivity.this, BoxUserId);
					
					Intent intent=new Intent();  
					intent.putExtra("result", BoxUserId); 
					
					setResult(1002, intent);   // 盒子解绑时的resultCode为 1002
					ChatActivity.this.finish();
				} else {
					Log.e(TAG, "解除绑定失败,接口出错！:"+rm);
					T.showShort(ChatActivity.this,rm);
					ChatActivity.this.finish();
				}
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				connecteDialog.dismiss();
				T.showShort(ChatActivity.this, "请检查网络连接状态");
				Log.e(TAG, "解除绑定失败！");
			}
		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(50011) + "?" + requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(50011), requestParams,
				handler);
	}

	/**
	 * 发送消息
	 * @param content
	 * @param contentType
	 * @param msgBean
	 */
	private void sendMsg(String content, int contentType, final HooMsgBean msgBean) {
		
		// 内容含有‘\’时在前面再加一个‘\’
		String msg = content.indexOf("\\") >= 0 ? "\\" + content : content;  
		
		// Posts one chat message to the URL for 40007. If content holds any backslash, one
		// backslash is prepended to the whole string: a\b is sent as \a\b. contentType is 1 for
		// text and 2 for an uploaded image path. The outcome is written into msgBean, the same
		// object shown in the list, so notifyDataSetChanged redraws its row.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("senderId", userId);
		hashMap.put("senderName", share.getCnname());
		hashMap.put("senderLogo", share.getPortraitPic());
		hashMap.put("receiveId", receiveId);
		hashMap.put("msgType", "1");
		hashMap.put("contentType", Integer.toString(contentType));
		hashMap.put("content", msg);

		HooRequestParams params = new HooRequestParams(hashMap);
		ResponseHandler<Send> handler = new ResponseHandler<Send>(Send.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onEnd() {
				
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				
			}

			@Override
			public void onSuccess(HooHttpResponse response) {
				int rc = response.getHeader().getRc();
				String rm = response.getHeader().getRm();
				if(rc == 0) {
					Log.e(TAG, "发送成功：RM:" + rm + "RC:" + rc);
					ArrayList<HooMsgBean> arrayList = new ArrayList<HooMsgBean>();
					
					// On success the server's send time, when a body is present, replaces the
					// local timestamp set at creation.
					msgBean.setStatus(1);
					if(response.getBody() != null) {
						Send send = (Send) response.getBody();
						msgBean.setSendTime(send.getSendTime());
					}
					
					arrayList.add(msgBean);
					SystemUtil.updateMessage(ChatActivity.this, arrayList);	
				} else {
					// A reply with a non-zero rc is recorded as status 2 in storage as well as on
					// screen.
					Log.e(TAG, "发送失败：RM:" + rm + "RC:" + rc);
					ArrayList<HooMsgBean> arrayList = new ArrayList<HooMsgBean>();
					msgBean.setStatus(2);
					arrayList.add(msgBean);
					SystemUtil.updateMessage(ChatActivity.this, arrayList);	
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				T.showShort(ChatActivity.this, "发送失败!");
				// The null check only affects the status update; the failure toast is shown either
				// way.
				if (msgBean != null) {
					ArrayList<HooMsgBean> arrayList = new ArrayList<HooMsgBean>();
					msgBean.setStatus(2);
					arrayList.add(msgBean);
					SystemUtil.updateMessage(ChatActivity.this, arrayList);	
					adapter.notifyDataSetChanged();
				}
			}
		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(40007) + "?"
				+ params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(40007), params, handler);
	}
	
	/**
	 * Shows and stores the message before the request is made, so it appears immediately with its
	 * status still unset until sendMsg's callback fills it in.
	 */
	private void sendText(String content) {
		String sendTime = DateUtil.getCurrDate("yyyy-MM-dd HH:mm:ss");
		ArrayList<HooMsgBean> replyMsg = new ArrayList<HooMsgBean>();
		HooMsgBean bean = new HooMsgBean();
		// The id is the millisecond clock times 1000, so two messages created in the same
		// millisecond get equal ids.
		bean.setMsgId(System.currentTimeMillis() * 1000L);
		bean.setReceiveId(receiveId);
		bean.setSenderId(userId);
		bean.setGroupId(receiveId);
		bean.setMsgType(1);
		bean.setContentType(1);
		bean.setContent(content);
		bean.setSendTime(sendTime);
		replyMsg.add(bean);
		
		// Clears the input field as soon as the message is queued.
		input.setText(null);
		adapter.getDataList().add(bean);
		adapter.notifyDataSetChanged();
		chat_list.setSelection(adapter.getCount() - 1);
		// addMessage stores the new row; the later status changes go through updateMessage on the
		// same bean.
		SystemUtil.addMessage(getApplication(), replyMsg);
		
		sendMsg(content, 1, bean);
	}
	
	/**
	 * Shared by every upload; once set it stays true for the rest of the activity's life.
	 */
	private boolean flag = false;
	/**
	 * Uploads the compressed file as multipart form data, with senderId and upload, to the URL for
	 * 40006. On rc 0 it sends a second, contentType 2 message carrying the server's filePath, so
	 * the photo message's final status comes from sendMsg.
	 */
	private void sendPhoto(String content, final HooMsgBean msgBean) {
		RequestParams params = new RequestParams();
		File file = new File(content);
		
		try {
			params.put("senderId", userId);
			// Putting a File can throw if the file is missing; the catch below then only prints
			// the trace and no request is made.
			params.put("upload", file);
			
			ResponseHandler<Upload> handler = new ResponseHandler<Upload>(Upload.class);
			handler.setOnHttpResponseListener(new OnHttpResponseListener() {

				@Override
				public void onStart() {
					
				}

				@Override
				public void onEnd() {
					
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					
					// Percent sent, truncated: 512 of 1024 bytes gives 50, and 255 of 1024 gives
					// 24.
					float count_f = (float) bytesWritten;
				    float length_f = (float) totalSize;
				    int progress = (int)((count_f/length_f)*100);
				    
				    // Only these values turn flag on. From then on every callback, not just these
				    // marks, writes the progress into the bean and redraws the list.
				    if ( progress == 5 ) {
				    	flag = true;
					} else if ( progress == 10 ) {
						flag = true;
					} else if ( progress == 20 ) {
						flag = true;
					} else if ( progress == 30 ) {
						flag = true;
					} else if ( progress == 40 ) {
						flag = true;
					} else if ( progress == 50 ) {
						flag = true;
					} else if ( progress == 60 ) {
						flag = true;
					} else if ( progress == 70 ) {
						flag = true;
					} else if ( progress == 80 ) {
						flag = true;
					} else if ( progress == 90 ) {
						flag = true;
					} else if ( progress == 100 ) {
						flag = true;
					}
					
					if(flag) {
						msgBean.setProgress(progress);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onSuccess(HooHttpResponse response) {
					int rc = response.getHeader().getRc();
					String rm = response.getHeader().getRm();
					// The upload alone does not finish a photo message: success hands the server
					// path on to sendMsg.
					if(rc == 0) {
						Upload upload = (Upload) response.getBody();
						Log.d(TAG, "图片已发送！" + upload.getFilePath());
						sendMsg(upload.getFilePath(), 2, msgBean);
					} else {
						Log.e(TAG, rm);
						ArrayList<HooMsgBean> arrayList = new ArrayList<HooMsgBean>();
						msgBean.setStatus(2);
						arrayList.add(msgBean);
						SystemUtil.updateMessage(ChatActivity.this, arrayList);	
						adapter.notifyDataSetChanged();
					}
				}

				// An upload error marks the message failed in both storage and the list.
				@Override
				public void onError(int statusCode, Throwable error, String content) {
					T.showShort(ChatActivity.this, "图片发送失败!");
					ArrayList<HooMsgBean> arrayList = new ArrayList<HooMsgBean>();
					msgBean.setStatus(2);
					arrayList.add(msgBean);
					SystemUtil.updateMessage(ChatActivity.this, arrayList);	
					adapter.notifyDataSetChanged();
				}

			});

			Log.e("ChatActivity", "请求URL：" + HooPhoneConstant.getURL(40006) + "?"
		            + params.toString());
			HttpUtil.post(HooPhoneConstant.getURL(40006), params, handler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * peekDecorView returns null before the window has a decor view, so the hide call is skipped
	 * then.
	 */
	private void closeKeyboard() {
		// 关闭输入法键盘
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager)
					getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Image loading keeps running while the list scrolls and pauses only during a fling.
	 */
	private void applyScrollListener() {
		chat_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false,
				true));
	}

	/**
	 * The two dialog buttons dismiss it first and then start the camera or the gallery picker.
	 */
	private void showPhotoDailog() {

		final PhotoDialog dialog = new PhotoDialog(this);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);

		dialog.setCameraButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doCamera();
			}
		});

		dialog.setLocalButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doPhoto();
			}
		});
		
	}

	/**
	 * Any app that answers ACTION_PICK for images can return the chosen picture; the result
	 * arrives as PHOTO_PICKED_WITH_DATA.
	 */
	private void doPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");//相片类型
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}
	
	/**
	   * 调用系统相机拍照
	   */
	 private void doCamera() {
			// Needs mounted external storage; otherwise it only shows a toast and no camera is
			// started.
			if (hasSdcard()) {
				// The name uses second precision, so two shots within the same second get the same
				// name; the delete below clears any such earlier file.
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).
					format(new Date());
				String fileName = "IMG_" + timeStamp + ".jpg";

				File saveFile = new File(FileUtils.getSaveImagesDir(this), fileName);

				// Stored statically so onActivityResult can find the file the camera writes.
				IMGPATH = saveFile.toString();
					
				vFile = new File(IMGPATH);
				if (vFile.exists()) {
					vFile.delete();
				}
				if(!vFile.exists()) {
					File vDirPath = vFile.getParentFile();
					vDirPath.mkdirs();
				}
						
			   // With EXTRA_OUTPUT the camera writes the picture to vFile, and the returned intent
			   // is not read for this request.
			   Uri uri = Uri.fromFile(vFile);
			   Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			   intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			   startActivityForResult(intent, CAMERA_WITH_DATA);
			} else {
				T.showShort(this, "外部存储卡无法使用！");
			}
			
	  }        
	  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "ChatActivity.onActivityResult()---resultCode:" + resultCode);
		Log.d(TAG, "ChatActivity.onActivityResult()+++requestCode:" + requestCode);
		
		// A cancelled camera, picker or rename ends here, and none of the branches below run.
		if (resultCode != RESULT_OK) return;
		
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			try {
				// HandleImage's constructor adds the message to the list at once; compression and
				// upload follow asynchronously.
				HandleImage handleImage = new HandleImage(IMGPATH);
				handleImage.execute();
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(this, "读取图片错误！");
			}
			break;
			
		case PHOTO_PICKED_WITH_DATA:
			// The picker returns a content Uri; ImageUtils.getPath turns it into a file path,
			// because the compression step opens the image by file path.
			Uri uri = data.getData();   // 获取到的图片地址
			Log.e("Uri:", uri.toString());
			Log.v("图片地址：", ImageUtils.getPath(ChatActivity.this, uri));
			HandleImage handleImage = new HandleImage(
					ImageUtils.getPath(ChatActivity.this, uri));  
			handleImage.execute();
			break;
			
		case UPDATE_BOX_NAME:
			// The rename screen returns the new name in the "Name" extra; it updates the title,
			// the bean and the flag that controls the result sent back.
			String name = data.getExtras().getString("Name");
			mTopBar.setTitleText(name);
			bean.setStbName(name);
			updateBoxName = true;
			break;
		default:
			break;
		}
	}

	/**
	 * check sd card
	 */
	private boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts as usable; read-only and other states return false.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Re-encodes the image at path into a new IMG_<timestamp>.jpg in the app's image folder and
	 * returns that path. It returns null when the source file is missing or saving throws
	 * IOException. Quality is chosen from the source size: below 1 MiB gives 100, below 10 MiB
	 * gives 50, below 100 MiB gives 10, and anything larger gives 1. For example, a 3,000,000-byte
	 * photo falls in the second band and is saved at quality 50.
	 */
	private String doSaveImage(Context context, String path) {
		
		String savedPath = null;
		
		File sourceFile = new File(path);
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).
				format(new Date());
		String fileName = "IMG_" + timeStamp + ".jpg";
		File saveFile = new File(FileUtils.getSaveImagesDir(this), fileName);
		
		// Makes sure the target folder exists before writing.
		if (!saveFile.getParentFile().exists()) {
			saveFile.getParentFile().mkdirs();
		}

		if (!sourceFile.exists()) {
			T.showShort(this, "照片不存在！");
		} else {
			try {
				if(sourceFile.length() < 1048576) {   // 如果原图小于1M 压缩质量100%
					ImageUtils.saveImageToSD(null, saveFile.getPath().toString(),
							ImageLoader.getInstance().loadImageSync("file://" + path),
							100);
				} else if(sourceFile.length() < 10485760) {  // 如果原图小于10M 压缩质量50%
					ImageUtils.saveImageToSD(null, saveFile.getPath().toString(),
							ImageLoader.getInstance().loadImageSync("file://" + path),
							50);
				} else if(sourceFile.length() < 104857600) {  // 如果原图小于100M 压缩质量10%
					ImageUtils.saveImageToSD(null, saveFile.getPath().toString(),
							ImageLoader.getInstance().loadImageSync("file://" + path),
							10);
				} else {  // 如果原图大于100M 压缩质量1%
					ImageUtils.saveImageToSD(null, saveFile.getPath().toString(),
							ImageLoader.getInstance().loadImageSync("file://" + path),
							1);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException leaves savedPath null, so HandleImage reports failure.
				return savedPath;
			}
			// Set only after a save completes without an exception.
			savedPath = saveFile.getPath().toString();
		}
		
		return savedPath;
	}
	
/**
 * Carries one photo message through its life. The constructor runs on the UI thread and shows the
 * message right away with the local file path as content. doInBackground compresses the file.
 * onPostExecute either starts the upload or marks the message status 2.
 */
private class HandleImage extends AsyncTask<Void, Void, String>{
		
		private String filepath = null;
		private ArrayList<HooMsgBean> replyMsg = null;
		private HooMsgBean bean = null;
		
		private HandleImage(String filepath) {
			replyMsg = new ArrayList<HooMsgBean>();
			bean = new HooMsgBean();
			
			String sendTime = DateUtil.getCurrDate("yyyy-MM-dd HH:mm:ss");
			// Same id scheme as sendText: milliseconds times 1000.
			bean.setMsgId(System.currentTimeMillis() * 1000L);
			bean.setReceiveId(receiveId);
			bean.setSenderId(userId);
			bean.setGroupId(receiveId);
			bean.setMsgType(1);
			bean.setContentType(2);  // 图片消息
			bean.setContent(filepath);
			bean.setSendTime(sendTime);
			replyMsg.add(bean);
			
			// Clears any typed text even though the message is an image.
			input.setText(null);
			adapter.getDataList().add(bean);
			adapter.notifyDataSetChanged();
			chat_list.setSelection(adapter.getCount() - 1);
			SystemUtil.addMessage(getApplication(), replyMsg);
			
			this.filepath = filepath;
		}

		/**
		 * Only file work happens off the UI thread here; the adapter is touched in the constructor
		 * and in onPostExecute.
		 */
		@Override
		public String doInBackground(Void... params) {
			return doSaveImage(ChatActivity.this, filepath);
		}

		@Override
		public void onPostExecute(String result) {
			// A null or empty path from doSaveImage means compression failed, so the message is
			// marked failed instead of uploaded.
			if(!TextUtils.isEmpty(result)) {
				sendPhoto(result, bean);
			} else { 
				T.showShort(ChatActivity.this, "图片发送失败!");
				ArrayList<HooMsgBean> arrayList = new ArrayList<HooMsgBean>();
				bean.setStatus(2);
				arrayList.add(bean);
				SystemUtil.updateMessage(ChatActivity.this, arrayList);	
				adapter.notifyDataSetChanged();
			}
			
		}
	}
	
	/**
	 * 加载 face page
	 */
	private void initFacePage() {
		// Builds the face pager with a single grid page and starts with the panel hidden.
		List<View> pageViews = new ArrayList<View>();
        // The bound of 1 creates exactly one page, index 0.
        for (int i = 0; i < 1; i++){
           pageViews.add(getGridView(i));
        }
        FacePageAdeapter vAdapter = new FacePageAdeapter(pageViews);
        faceViewPager.setAdapter(vAdapter);
        faceViewPager.setCurrentItem(0);
        faceLinearLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 加载face
	 * @param pageIndex
	 * @return
	 */
	private GridView getGridView(final int pageIndex) {
		// Each page is a five-column grid backed by FaceAdapter; pageIndex is not used in building
		// it.
		GridView gridView = new GridView(this);
		gridView.setNumColumns(5);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setBackgroundColor(Color.TRANSPARENT);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new ActionBar.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setAdapter(new FaceAdapter(this));
		
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the first 11 cells send anything: the matching gif name is sent as an
				// ordinary text message and the panel closes. Taps on cells 11 and above are
				// ignored.
				if(position < 11) {
					sendText(BaseApplication.getInstance().getGifNames()[position]);
					faceLinearLayout.setVisibility(View.GONE);
				}
			}
		});
		return gridView;
	}
	
	/**
	 * Receives the "NCBroadcastNewMsg" local broadcast with a "saveMessage" list and appends to
	 * the screen only the messages whose groupId matches this box.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("NCBroadcastNewMsg".equals(intent.getAction())) {
				Log.i("GetMessage", "首页确认新消息广播");
				
				ArrayList<HooMsgBean> arrayList = (ArrayList<HooMsgBean>) intent.getExtras().getSerializable("saveMessage");
				for (int i = 0; i < arrayList.size(); i++) {
					HooMsgBean bean = arrayList.get(i);
					// Matching messages are marked status 1 before being shown; messages for other
					// boxes are skipped but still passed to the update below.
					if(bean!=null && dataList!=null && receiveId.equalsIgnoreCase(bean.getGroupId())){
						bean.setStatus(1);
						adapter.getDataList().add(bean);
						adapter.notifyDataSetChanged();
						chat_list.setSelection(adapter.getCount() - 1);
					}
				}
				// Persists the whole received list, including messages not shown here.
				SystemUtil.updateMessage(ChatActivity.this, arrayList);	
			}
		}

	};

}
