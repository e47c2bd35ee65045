/*
 * Lists the current user's system messages in a swipeable list that offers swipe-to-delete and an
 * edit mode for batch selection and deletion. The initial list comes from the "MSGLIST" extra. A
 * local "NCBroadcastNewMsg" broadcast reloads it through SystemUtil, keeping only messages
 * addressed to the current user with type 4 or 5. ShowMsgAdapter shares selection state with the
 * activity: its getIsSelected map is keyed by list position, and it reports the selected count
 * back through showMsgHandler. msgList, messageCount and the adapter's list are updated together
 * because deletions index all of them by the same position.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.SystemUtil;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.ShowMsgAdapter;
import com.pelnovel.snm.service.HooMessageService;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;

import java.util.ArrayList;

/**
 * 显示系统消息列表界面
 */
public class ShowMsgActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private SwipeMenuListView show_msg_listview;
	private LinearLayout show_msg_return;
	private LinearLayout no_message_lay;
	private ShowMsgAdapter showMsgAdapter;

	private int checkNum; // 记录选中的条目数量
	private SwipeMenuCreator creator;
	/**
	 * messageCount is reset to msgList's size after each load or delete. It decides whether the
	 * empty layout shows and whether edit mode may open.
	 */
	private int messageCount;

	private LinearLayout show_msg_operate_lay;
	private TextView show_msg_edit;
	private TextView show_msg_edit_cancel;
	private Button show_msg_sel_all;
	private Button show_msg_delete;

	/**
	 * msgList backs the adapter; positions from the list view and the selection map are used
	 * directly as indices into it.
	 */
	private ArrayList<HooMsgBean> msgList;

	/**
	 * editStatus is passed to the adapter by ShowMsg. While it is true, onItemClick does nothing.
	 */
	private boolean editStatus;

	@SuppressLint("HandlerLeak")
	public Handler showMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // 更新一些UI
			// Only what 0 is handled, and msg.obj must then be an Integer count. For example, 3
			// appends "(3)" to the delete label, while 0 restores the plain label.
			switch (msg.what) {
			case 0:
				checkNum = (Integer) msg.obj;
				if (checkNum == 0) {
					show_msg_delete.setText(getString(R.string.str_del));
				} else {
					show_msg_delete.setText(new StringBuilder(getResources()
							.getString(R.string.str_del)).append("(")
							.append(Integer.toString(checkNum)).append(")")
							.toString());
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 广播接收
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The list is reloaded from storage rather than merged, so it reflects whatever
			// SystemUtil holds at that moment.
			if ("NCBroadcastNewMsg".equals(intent.getAction())) {
				Log.i("GetMessage",
						getResources().getString(R.string.msg_get_broadcast));
				refreshMsgList();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras, but MSGLIST itself may be absent; a null or
		// empty list is handled as "no messages" in initView.
		msgList = (ArrayList<HooMsgBean>) this.getIntent().getExtras()
				.getSerializable("MSGLIST");
		setContentView(R.layout.act_show_msg);
		initView();
		initListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction("NCBroadcastNewMsg");
		// The receiver is registered here and unregistered in onDestroy, so refreshes can arrive
		// at any time while the activity exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void addswipitemcontent() {
		// The creator adds a single delete item to each row, which is why onMenuItemClick maps
		// index 0 to deleteSingleMsg.
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(R.color.del_msg_bg);
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle(R.string.del_msg);
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
	}

	private int dp2px(int dp) {
		// applyDimension multiplies by the screen density, so 90 dp on a density-2.0 screen gives
		// 180 px; the int cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void refreshMsgList() {
		SharePreferenceUtil share = BaseApplication.getInstance()
				.getSharePreferenceUtil();
		ArrayList<HooMsgBean> messageList = SystemUtil.loadMessage(this);
		ArrayList<HooMsgBean> sysMgList = new ArrayList<HooMsgBean>();
		int length = messageList.size();
		for (int i = 0; i < length; i++) {
			// equals is called on each message's receive id, so every stored message needs a
			// non-null one.
			if (messageList.get(i).getReceiveId().equals(share.getUserId())) {
				if (messageList.get(i).getMsgType() == 4
						|| messageList.get(i).getMsgType() == 5) {
					sysMgList.add(messageList.get(i));
				}
			}
		}
		// msgList is replaced before ShowMsg so that later deletions index the same filtered list
		// the adapter shows.
		msgList = sysMgList;
		ShowMsg(msgList);
		messageCount = sysMgList.size();
		no_message_lay.setVisibility(messageCount == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The creator is built first because setMenuCreator below reads the creator field.
		addswipitemcontent();
		no_message_lay = (LinearLayout) findViewById(R.id.no_message_lay);
		show_msg_return = (LinearLayout) findViewById(R.id.show_msg_return);
		show_msg_edit = (TextView) findViewById(R.id.show_msg_edit);
		show_msg_edit_cancel = (TextView) findViewById(R.id.show_msg_edit_cancel);
		show_msg_listview = (SwipeMenuListView) findViewById(R.id.show_msg_listview);
		show_msg_operate_lay = (LinearLayout) findViewById(R.id.show_msg_operate_lay);
		show_msg_sel_all = (Button) findViewById(R.id.show_msg_sel_all);
		show_msg_delete = (Button) findViewById(R.id.show_msg_delete);
		// The adapter receives the handler so that selection changes in rows can update checkNum
		// and the delete label.
		showMsgAdapter = new ShowMsgAdapter(this, showMsgHandler);
		// 绑定适配器
		show_msg_listview.setAdapter(showMsgAdapter);
		show_msg_listview.setMenuCreator(creator);
		show_msg_listview
				.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
					@Override
					public void onSwipeStart(int position) {
					}

					@Override
					public void onSwipeEnd(int position) {

					}
				});
		// A null or empty list shows the empty layout and leaves messageCount at 0, which keeps
		// onClick from entering edit mode.
		if (null != msgList && msgList.size() > 0) {
			messageCount = msgList.size();
			ShowMsg(msgList);
			no_message_lay.setVisibility(View.GONE);
		} else {
			T.showShort(this, R.string.msg_list_none);
			no_message_lay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击事件
	 */
	private void initListener() {
		show_msg_return.setOnClickListener(this);
		show_msg_edit.setOnClickListener(this);
		show_msg_edit_cancel.setOnClickListener(this);
		show_msg_sel_all.setOnClickListener(this);
		show_msg_delete.setOnClickListener(this);

		show_msg_listview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							deleteSingleMsg(position);
							break;
						}
						return false;
					}
				});
		show_msg_listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.show_msg_return: // 返回键
				finish();
				break;
			case R.id.show_msg_edit: // 进入编辑模式
				// 如果没有消息
				if (messageCount == 0) {
					T.showShort(this, R.string.msg_list_none);
				} else {
					goEditMode();
				}
				break;
			case R.id.show_msg_edit_cancel: // 取消编辑模式
				cancelEditMode();
				break;
			case R.id.show_msg_sel_all: // 全选
				selectAll();
				break;
			case R.id.show_msg_delete: // 删除
				deleteMsg();
				break;

			}
		} catch (Exception e) {
		}
	}

	// 单个消息删除
	private void deleteSingleMsg(int posion) {

		// The selection flag at this position is cleared before the message is removed from
		// storage and from msgList.
		showMsgAdapter.getIsSelected().put(posion, false);
		long messageId = msgList.get(posion).getMsgId();
		SystemUtil.deleteMsgByMsgId(this, (int) messageId);
		msgList.remove(posion);
		showMsgAdapter.notifyDataSetChanged();
		// messageCount is recomputed after removal, and the empty layout appears once the last
		// message is gone.
		messageCount = msgList.size();
		if (messageCount == 0) {
			no_message_lay.setVisibility(View.VISIBLE);
		}
	}

	// 消息删除
	private void deleteMsg() {
		ArrayList<HooMsgBean> nMsgList = new ArrayList<HooMsgBean>();
		// The loop walks every adapter position, keeping unselected messages in a new list and
		// deleting selected ones from storage. With four messages and positions 1 and 3 selected,
		// nMsgList ends up holding positions 0 and 2. Each position needs an entry in the
		// selection map, because the Boolean is unboxed in the comparison.
		for (int i = 0; i < showMsgAdapter.getCount(); i++) {
			if (showMsgAdapter.getIsSelected().get(i) == false) {
				nMsgList.add(msgList.get(i));
			} else {
				// Each flag is reset as its message is deleted, so the map is clear for the
				// shortened list.
				showMsgAdapter.getIsSelected().put(i, false);
				long messageId = msgList.get(i).getMsgId();
				SystemUtil.deleteMsgByMsgId(this, (int) messageId);
			}
		}
		// msgList and the adapter's list are swapped together to keep their positions aligned.
		msgList = nMsgList;
		showMsgAdapter.setList(nMsgList);
		checkNum = 0;
		showMsgAdapter.setCheckNum(checkNum);
		show_msg_delete.setText(R.string.str_del); // 删除的字符还原成删除
		showMsgAdapter.notifyDataSetChanged();
		messageCount = nMsgList.size(); // 得到消息列表消息数量
		if (messageCount == 0) {
			// Edit mode is left when nothing remains, since onClick will not enter it again while
			// messageCount is 0.
			cancelEditMode();// 不是编辑模式
			no_message_lay.setVisibility(View.VISIBLE);
		}
	}

	private void selectAll() { // 全选
		// This toggles the selection. If every row is already checked, all are cleared; otherwise
		// all are checked. For example, 5 of 5 checked becomes 0, and 2 of 5 checked becomes 5.
		if (checkNum == showMsgAdapter.getCount()) {
			for (int i = 0; i < showMsgAdapter.getCount(); i++) {
				showMsgAdapter.getIsSelected().put(i, false);
			}
			checkNum = 0;
			show_msg_delete.setText(R.string.str_del);
			showMsgAdapter.setCheckNum(checkNum);
			showMsgAdapter.notifyDataSetChanged();
			show_msg_sel_all.setText(getString(R.string.str_sel_all));

		} else { // 如果局部选择则全部变为选中
			for (int i = 0; i < showMsgAdapter.getCount(); i++) {
				showMsgAdapter.getIsSelected().put(i, true);
			}
			checkNum = showMsgAdapter.getCount();
			show_msg_delete.setText(new StringBuilder(getResources().getString(
					R.string.str_del)).append("(")
					.append(Integer.toString(checkNum)).append(")").toString());
			showMsgAdapter.setCheckNum(checkNum);
			showMsgAdapter.notifyDataSetChanged();
			show_msg_sel_all.setText(getString(R.string.str_sel_no));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { // 条目单击事件

		HooMsgBean bean = (HooMsgBean) showMsgAdapter.getItem(position);
		if (!editStatus) { // 判断是否为编辑状态
			// Only types 4 and 5 open a screen. Content type 6 goes to ShareSdkActivity with extra
			// share data from HooMessageService; any other content type goes to
			// ShowMsgContentActivity.
			if (bean.getMsgType() == 4 || bean.getMsgType() == 5) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("msgBean", bean);
				Intent intent = new Intent();
				if (bean.getContentType() == 6) { // 分享消息类型
					intent.setClass(this, ShareSdkActivity.class);
					intent.putExtras(bundle);
					HooMessageService.putShareExtras(intent, bean);
				} else {
					intent.setClass(this, ShowMsgContentActivity.class);
					intent.putExtras(bundle);
				}
				startActivity(intent);
				// The status is set on the adapter's own bean after the launch, and
				// notifyDataSetChanged then redraws the row.
				bean.setStatus(1);
			}
			showMsgAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The swipe creator is restored and the adapter is set again, then ShowMsg passes editStatus
	 * false to the adapter so the rows redraw out of selection mode.
	 */
	private void cancelEditMode() {
		editStatus = false;
		checkNum = 0;
		show_msg_delete.setText(R.string.str_del);
		showMsgAdapter.setCheckNum(checkNum);
		show_msg_listview.setMenuCreator(creator);
		show_msg_listview.setAdapter(showMsgAdapter);
		ShowMsg(msgList);
		show_msg_edit_cancel.setVisibility(View.GONE);
		show_msg_edit.setVisibility(View.VISIBLE);
		show_msg_operate_lay.setVisibility(View.GONE);
	}

	private void goEditMode() {
		editStatus = true;
		// Clearing the creator disables swipe-to-delete while selecting. The adapter is set again
		// so the list view rebuilds its rows under the changed creator.
		show_msg_listview.setMenuCreator(null);
		show_msg_listview.setAdapter(showMsgAdapter);
		ShowMsg(msgList);
		show_msg_edit_cancel.setVisibility(View.VISIBLE);
		show_msg_edit.setVisibility(View.GONE);
		show_msg_operate_lay.setVisibility(View.VISIBLE);
		show_msg_sel_all.setText(getString(R.string.str_sel_all));
		showMsgAdapter.notifyDataSetChanged();
	}

	private void ShowMsg(ArrayList<HooMsgBean> msgList) {
		// editStatus is pushed to the adapter before the list, so the refreshed rows draw in the
		// current mode.
		showMsgAdapter.setEditStatus(editStatus);
		showMsgAdapter.setList(msgList);
		showMsgAdapter.notifyDataSetChanged();
	}
}
