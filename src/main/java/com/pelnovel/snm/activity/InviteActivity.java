/*
 * Lets the user pick set-top boxes bound to their account and send the current program to them,
 * either as an invitation or as a cast. onCreate reads the program, picture flag and message type
 * from the intent extras. onResume registers a bind broadcast receiver and, when a user id is
 * stored, fetches the bound box list. A successful fetch fills groupsList and childbeanList, which
 * setList hands to a new InviteAdapter. The confirm button then posts one sendText request for
 * each selected box.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.ReportUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.InviteAdapter;
import com.pelnovel.snm.model.BoxPlayBean;
import com.pelnovel.snm.model.BoxPlayListBean;
import com.pelnovel.snm.model.GroupBean;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.Send;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class InviteActivity extends Activity implements OnClickListener {
	private final String TAG = InviteActivity.class.getSimpleName();
	private TopBar mTopBar;
	private ExpandableListView expandableListView;
	/**
	 * groupsList and childbeanList are parallel: the children of group i are childbeanList.get(i),
	 * so both must be rebuilt together and in the same order.
	 */
	private ArrayList<GroupBean> groupsList = new ArrayList<GroupBean>();
	private ArrayList<ArrayList<BoxPlayBean>> childbeanList = new ArrayList<ArrayList<BoxPlayBean>>();
	/**
	 * boxPlayBeans holds the fetched boxes with status "1"; boxPlayBeans2 gets those with
	 * isPrimary "1" and boxPlayBeans3 those with isPrimary "0".
	 */
	private ArrayList<BoxPlayBean> boxPlayBeans = new ArrayList<BoxPlayBean>();
	private ArrayList<BoxPlayBean> boxPlayBeans2 = new ArrayList<BoxPlayBean>();
	private ArrayList<BoxPlayBean> boxPlayBeans3 = new ArrayList<BoxPlayBean>();
	private InviteAdapter bAdapter;
	private Button all_select_invite;
	private Button comfir_invite;

	private SharePreferenceUtil share;
	private String userId;
	private Button bind_box_btn = null;
	private ProgressBar progressBar2;
	private LinearLayout lay_btn;
	private LinearLayout un_bind_lay;
	/**
	 * When true, sendText sends contentType "2" and leaves out all media fields.
	 */
	private boolean isPic = false;
	
	private Program program;
	/**
	 * Read from the "msgType" extra, default 1. Type 3 narrows the list to primary boxes and
	 * changes the success toast. Any value other than 1 sends msgType "3" to primary boxes only.
	 */
	private int type;
	private TextView tv_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		isPic = bundle.getBoolean("isPic", false);
		program=(Program)bundle.getSerializable("detailProgram");
		type=getIntent().getIntExtra("msgType",1);
		Log.v("详情页传来的节目实体", program.toString());
		share = BaseApplication.getInstance().getSharePreferenceUtil();
		initview();
	}
	
	
	/**
	 * 组装列表数据，与数据适配器
	 * */
	private void setList() {
		// A new adapter is built on every successful fetch, so earlier selections are dropped and
		// the select-all and confirm labels are reset to match.
		bAdapter = new InviteAdapter(groupsList, childbeanList, this);
		all_select_invite.setText("全选");
		comfir_invite.setText("确定(" + bAdapter.getCheckedCount() + ")");
		comfir_invite.setBackgroundResource(R.drawable.person_btn_bg_1_press);
		expandableListView
				.setOnChildClickListener(new OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						// After the adapter records the change, the confirm label and background
						// are recomputed from getCheckedCount; the selector background is used
						// only when at least one box is checked.
						bAdapter.setChecked(groupPosition, childPosition);
						bAdapter.notifyDataSetChanged();
						comfir_invite.setText("确定("
								+ bAdapter.getCheckedCount() + ")");
						if (bAdapter.getCheckedCount() > 0)
							comfir_invite
									.setBackgroundResource(R.drawable.msg_btn_bg_selector);
						else
							comfir_invite
									.setBackgroundResource(R.drawable.person_btn_bg_1_press);

						// Returning false leaves the click unconsumed by this listener.
						return false;
					}
				});
		
		expandableListView.setGroupIndicator(null);
		expandableListView.setAdapter(bAdapter);
		// Every group is expanded here, and the group listener below consumes group clicks by
		// returning true, so groups cannot be collapsed.
		for (int i = 0; i < bAdapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
		
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}

	private void initview(){
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitleText(getString(R.string.invite));
			
		expandableListView=(ExpandableListView)findViewById(R.id.invite_box_list);
		all_select_invite=(Button)findViewById(R.id.all_select_invite);
		all_select_invite.setOnClickListener(this);
		comfir_invite=(Button)findViewById(R.id.comfir_invite);
		comfir_invite.setOnClickListener(this);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		lay_btn=(LinearLayout)findViewById(R.id.btn_lay);
		un_bind_lay=(LinearLayout)findViewById(R.id.unbind_layout);
		bind_box_btn = (Button) findViewById(R.id.bind_box_btn);
		bind_box_btn.setOnClickListener(this);
		
		tv_tips=(TextView)findViewById(R.id.tv_tips);
	}

	/***
	 * 绑定过程中接收到的广播，用于接收是否绑定或取消绑定广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "NCBroadcastBind" action triggers a refetch, using the userId stored by the
			// last getLoginStatus call.
			if ("NCBroadcastBind".equals(intent.getAction())) {
				Log.i("BindBoxActivity", "接受到绑定或取消！");
				getBoxWatchList(userId);
			}
		}
	};

	@Override
	protected void onResume() {
		/*** 注册要接收的广播 ***/
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("NCBroadcastBind");
		// Registered here and unregistered in onPause, so bind broadcasts refresh the list only
		// while this screen is in the foreground.
		registerReceiver(receiver, intentFilter);
		
		getLoginStatus();
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	/**
	 * 初始化用户状态数据显示
	 */
	private void getLoginStatus() {
		userId = share.getUserId();
		Log.v("USerID", userId);
		// With an empty or null user id no request is made, and the progress bar and layout keep
		// their current state.
		if (!TextUtils.isEmpty(userId)) {
			progressBar2.setVisibility(View.VISIBLE);
			getBoxWatchList(userId);
		}
	}

	/**
	 * 获取用户绑定的盒子列表
	 */
	private void getBoxWatchList(String userId) {
		LinkedHashMap<String, String> requestParamsMap = new LinkedHashMap<String, String>();
		requestParamsMap.put("userId", userId);
		HooRequestParams requestParams = new HooRequestParams(requestParamsMap);
		ResponseHandler<BoxPlayListBean> handler = new ResponseHandler<BoxPlayListBean>(
				BoxPlayListBean.class);

		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				BoxPlayListBean bean = (BoxPlayListBean) response.getBody();
				ResponseHeader responseHeader = response.getHeader();
				int rc = responseHeader.getRc();
				String rm = responseHeader.getRm();
				// Only rc 0 changes the views. Other codes are logged and reported, so the progress
				// bar and the current layout stay as they were. onError hides the progress bar.
				if (rc == 0) {
					expandableListView.setVisibility(View.VISIBLE);
					un_bind_lay.setVisibility(View.GONE);
					progressBar2.setVisibility(View.GONE);

					// All working lists are cleared before rebuilding, so repeated refreshes from
					// onResume or the receiver do not duplicate entries.
					boxPlayBeans.clear();
					boxPlayBeans2.clear();
					boxPlayBeans3.clear();
					groupsList.clear();
					// Only boxes whose status is "1" are kept. The rest never reach any group.
					for (BoxPlayBean boxPlayBean : bean.getStbList()) {
						if ("1".equals(boxPlayBean
								.getStatus())) {
							boxPlayBeans.add(boxPlayBean);
						}
					}
					// For type 3, boxes that are not primary are removed before the groups are
					// built.
					if(type==3)
					filterBox();
					if (boxPlayBeans.size() > 0) {
						childbeanList = new ArrayList<ArrayList<BoxPlayBean>>();

						// Each header is added at most once. "我的盒子" is added first when any box
						// has isPrimary "1", then "好友的盒子" when any has "0". Boxes A(1), B(0) and
						// C(0) give groups [我的盒子, 好友的盒子] and children [[A],[B,C]]; B alone gives
						// [好友的盒子] and [[B]]. A box whose isPrimary is neither value is in no
						// group.
						for (int i = 0; i < boxPlayBeans.size(); i++) {
							if ("1".equalsIgnoreCase(boxPlayBeans.get(i)
									.getIsPrimary())) {
								/***找出我的主人账号***/
								groupsList.add(new GroupBean("我的盒子", false));
								break;
							} 
						}
						
						for (int i = 0; i < boxPlayBeans.size(); i++) {
							if ("1".equalsIgnoreCase(boxPlayBeans.get(i)
									.getIsPrimary())) {
								boxPlayBeans2.add(boxPlayBeans.get(i));
							}
						
						}
						
						for (int i = 0; i < boxPlayBeans.size(); i++) {
							if ("0".equalsIgnoreCase(boxPlayBeans.get(i)
									.getIsPrimary())) {
								groupsList.add(new GroupBean("好友的盒子",
										false));
								break;
							}
						}
						
						for (int i = 0; i < boxPlayBeans.size(); i++) {
							if ("0".equalsIgnoreCase(boxPlayBeans.get(i)
									.getIsPrimary())) {
								boxPlayBeans3.add(boxPlayBeans.get(i));
							}
						}
						// Child lists are added only when non-empty and in the same order as their
						// headers, which keeps both lists aligned by index.
						if(boxPlayBeans2.size()>0){
						childbeanList.add(boxPlayBeans2);
						}
						if(boxPlayBeans3.size()>0){
							childbeanList.add(boxPlayBeans3);
						}
						lay_btn.setVisibility(View.VISIBLE);
						setList();

					} else {
						// With no usable boxes the list and buttons are hidden and the unbound
						// layout is shown. Type 3 also gets a tip about primary-account
						// permission.
						expandableListView.setVisibility(View.GONE);
						lay_btn.setVisibility(View.GONE);
						un_bind_lay.setVisibility(View.VISIBLE);
						if(type==3)
						tv_tips.setText("您未关联机顶盒或您所关联的机顶盒未设置权限为“主人账号”，请前往机顶盒修改。");
					}
					
				} else {
					Log.v("rc+rm", rc + ";" + rm);
					ReportUtil.reportTVPlayerError(response, "");
				}
			}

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
			public void onError(int statusCode, Throwable error, String content) {
				Log.e("BindBoxActivity", "获取绑定盒子列表失败！");
				progressBar2.setVisibility(View.GONE);
				T.showShort(InviteActivity.this, "获取绑定盒子列表失败！");
			}
		});
		Log.e("InviteActivity", "请求URL："+HooPhoneConstant.getURL(30016)+"?"+requestParams.toString());
		// Posts the user id to the endpoint given by getURL(30016). The listener above handles the
		// reply asynchronously.
		HttpUtil.post(HooPhoneConstant.getURL(30016), requestParams, handler);
	}
	
	/**
	 * 过滤出主账号
	 */
	private void filterBox(){
		// Non-primary boxes are collected first and removed afterwards in one removeAll, so the
		// index loop never runs over a list that is shrinking.
		ArrayList<BoxPlayBean> delBoxs=new ArrayList<BoxPlayBean>();
		if(boxPlayBeans!=null||boxPlayBeans.size()>0){
			for(int i=0;i<boxPlayBeans.size();i++){
				BoxPlayBean boxPlayBean=boxPlayBeans.get(i);
				if(!boxPlayBean.getIsPrimary().equalsIgnoreCase("1")){
					delBoxs.add(boxPlayBean);
				}
			}
			if(delBoxs.size()>0)
			boxPlayBeans.removeAll(delBoxs);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_box_btn:
			Intent intent = new Intent(this, BindNewBoxActivity.class);
			startActivity(intent);
			break;
		case R.id.all_select_invite:
			// The same button toggles between selecting and clearing all, based on the adapter's
			// isAllChecked; its label shows "反选" while everything is selected.
			if (bAdapter.isAllChecked()) {
				bAdapter.selectAll(false);
				all_select_invite.setText("全选");
				comfir_invite
						.setBackgroundResource(R.drawable.person_btn_bg_1_press);
			} else {
				bAdapter.selectAll(true);
				all_select_invite.setText("反选");
				comfir_invite.setBackgroundResource(R.drawable.msg_btn_bg_selector);	
			}
			bAdapter.notifyDataSetChanged();
			comfir_invite.setText("确定(" + bAdapter.getCheckedCount() + ")");
			break;
		case R.id.comfir_invite:
			// The loop variable shadows the boxPlayBeans field and holds one selected box. Each
			// box gets its own request, and the first successful reply finishes the activity.
			for(BoxPlayBean boxPlayBeans:bAdapter.getSelectBean()){
				// Type 1 sends msgType "1" to every selected box. Otherwise only primary boxes get
				// msgType "3", and non-primary selections are skipped without notice.
				if(type==1){
					sendText(program.getOnlinePlayURL(), "4", share.getCnname(),boxPlayBeans.getStbId(),"1");
				}else{
					if(boxPlayBeans.getIsPrimary().equalsIgnoreCase("1"))
					sendText(program.getOnlinePlayURL(), "4", share.getCnname(),boxPlayBeans.getStbId(),"3");
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * content is the program's online play URL. contentType is used only when isPic is false;
	 * otherwise "2" is sent.
	 */
	private void sendText(String content,String contentType,String senderName,String receiveId,String msgType) {
		LinkedHashMap<String, String> requestParamsMap = new LinkedHashMap<String, String>();
		requestParamsMap.put("senderId", userId);
		requestParamsMap.put("senderName", senderName);
		requestParamsMap.put("receiveId", receiveId);
		requestParamsMap.put("msgType", msgType);
		requestParamsMap.put("content", content);
		if(!isPic){
		requestParamsMap.put("contentType", contentType);
		requestParamsMap.put("mediaName", program.getProgramName());
		requestParamsMap.put("mediaId", program.getThirdChannelId());
		requestParamsMap.put("mediaStartTime", program.getStartTime());
		requestParamsMap.put("mediaEndTime", program.getEndTime());
		requestParamsMap.put("mediaPoster", program.getChannelPicUrl());
		}else{
		requestParamsMap.put("contentType", "2");	
		}
		

		HooRequestParams requestParams = new HooRequestParams(requestParamsMap);
		ResponseHandler<Send> handler = new ResponseHandler<Send>(
				Send.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				Log.v(TAG, "已发送");
				int rc = response.getHeader().getRc();
				String rm = response.getHeader().getRm();
				// Code 0 shows a cast or invitation toast depending on type and closes the screen.
				// Any other code shows the server message rm and keeps the screen open.
				if (rc == 0) {
					if(type==3){
					T.showShort(InviteActivity.this, "已投屏");
					}else{
						T.showShort(InviteActivity.this, "邀请已发送");
					}
					finish();
				} else {
					T.showShort(InviteActivity.this, rm);
				}
			}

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
			public void onError(int statusCode, Throwable error, String content) {
				T.showShort(InviteActivity.this, "发送失败!");
			}
		});
	    Log.e(TAG, "请求URL："+HooPhoneConstant.getURL(40004)+"?"+requestParams.toString());
		// Posts the message to the endpoint given by getURL(40004), with sender, receiver and
		// content fields in insertion order.
		HttpUtil.post(HooPhoneConstant.getURL(40004),requestParams, handler);
	}

}
