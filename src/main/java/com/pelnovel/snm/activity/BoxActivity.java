package com.pelnovel.snm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.BindBoxListAdapter;
import com.pelnovel.snm.model.BoxPlayBean;
import com.pelnovel.snm.model.BoxPlayListBean;
import com.pelnovel.snm.model.GroupBean;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.TopBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The user's set-top boxes in groups (his own, his friends', those asking to be linked), from the server's box list.
 * A linked box opens the chat with it; the floating icon opens the remote.
 */
public class BoxActivity extends BaseActivity {

	private static final String TAG = "BoxActivity";
	/** A linked box's row opens the chat with it (ChatActivity, for its result). */
	private static final int CHAT = 1;
	private ExpandableListView box_list;
	private TextView box_empty;
	private BindBoxListAdapter adapter;

	/** An accepted link request (BindBoxListAdapter) changes the box's group, so the list is read again. */
	private BroadcastReceiver bindReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getBoxList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageType = 1;
		mPageName = "我的盒子";
		setContentView(R.layout.act_box);
		TopBar topBar = new TopBar(findViewById(R.id.top_bar));
		topBar.setTitleText(R.string.box_title);
		topBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		box_list = (ExpandableListView) findViewById(R.id.box_list);
		box_empty = (TextView) findViewById(R.id.box_empty);
		adapter = new BindBoxListAdapter(this);
		box_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				BoxPlayBean box = (BoxPlayBean) adapter.getChild(groupPosition, childPosition);
				if ("1".equals(box.getStatus())) {
					Intent intent = new Intent(BoxActivity.this, ChatActivity.class);
					intent.putExtra("box", box);
					startActivityForResult(intent, CHAT);
				}
				return true;
			}
		});
		registerReceiver(bindReceiver, new IntentFilter("NCBroadcastBind"));
		getBoxList();
		// The floating remote icon, the app's entry to ControlActivity, shows from here on.
		BaseApplication.getInstance().showmyFV();
	}

	/** ChatActivity answers RESULT_OK after the box was renamed and 1002 after it was unlinked: the list is read again. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHAT && resultCode != RESULT_CANCELED) {
			getBoxList();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(bindReceiver);
		super.onDestroy();
	}

	/** 30016 {userId} → BoxPlayListBean, the boxes with what each plays and its unread messages. */
	private void getBoxList() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
		HooRequestParams params = new HooRequestParams(map);
		ResponseHandler<BoxPlayListBean> handler = new ResponseHandler<BoxPlayListBean>(BoxPlayListBean.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				BoxPlayListBean body = (BoxPlayListBean) response.getBody();
				if (response.getHeader().getRc() == 0 && body != null && body.getStbList() != null) {
					showBoxes(body.getStbList());
				} else {
					T.showShort(BoxActivity.this, response.getHeader().getRm());
				}
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.e(TAG, "box list failed: " + statusCode);
				T.showShort(BoxActivity.this, R.string.lan_err);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onEnd() {
			}
		});
		HttpUtil.post(HooPhoneConstant.getURL(30016), params, handler);
	}

	/** Linked boxes (status "1") go to "mine" when the user is their primary account, else to "friends'"; status "0" are waiting. */
	private void showBoxes(ArrayList<BoxPlayBean> boxes) {
		ArrayList<BoxPlayBean> mine = new ArrayList<BoxPlayBean>();
		ArrayList<BoxPlayBean> friends = new ArrayList<BoxPlayBean>();
		ArrayList<BoxPlayBean> waiting = new ArrayList<BoxPlayBean>();
		for (BoxPlayBean box : boxes) {
			if ("0".equals(box.getStatus())) {
				waiting.add(box);
			} else if ("1".equals(box.getStatus())) {
				("1".equals(box.getIsPrimary()) ? mine : friends).add(box);
			}
		}
		ArrayList<GroupBean> groups = new ArrayList<GroupBean>();
		ArrayList<ArrayList<BoxPlayBean>> children = new ArrayList<ArrayList<BoxPlayBean>>();
		addGroup(groups, children, getString(R.string.box_group_mine), mine, false);
		addGroup(groups, children, getString(R.string.box_group_friends), friends, false);
		addGroup(groups, children, getString(R.string.box_group_waiting), waiting, true);
		adapter.setGroupsList(groups);
		adapter.setChild(children);
		box_list.setAdapter(adapter);
		for (int i = 0; i < groups.size(); i++) {
			box_list.expandGroup(i);
		}
		box_empty.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** The adapter reads groups and children by the same index, so an empty group is left out of both. */
	private static void addGroup(ArrayList<GroupBean> groups, ArrayList<ArrayList<BoxPlayBean>> children,
			String name, ArrayList<BoxPlayBean> boxes, boolean isWait) {
		if (!boxes.isEmpty()) {
			groups.add(new GroupBean(name, isWait));
			children.add(boxes);
		}
	}
}
