/*
 * Shows the user's watch history as two lists, records from today and records from earlier, each
 * read from local storage and shown in a NoScrollListView through its own MyHistoryProAdapter. The
 * lists are reloaded in onStart and again whenever an "add_history_suc" broadcast arrives while
 * the screen is resumed. The delete icon in the top bar switches edit mode, where tapping rows
 * checks them and the bottom bar offers select-all and delete. Outside edit mode a tap opens the
 * live or movie detail screen, depending on the record's type. The two adapters, the check count
 * and the edit flag are shared state that every handler reads.
 */
package com.pelnovel.snm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.MyHistoryProAdapter;
import com.pelnovel.snm.model.HistoryBean;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.util.StorageUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.NoScrollListView;
import com.pelnovel.snm.view.TopBar;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 观看历史
 *
 */
public class MyHistoryActivity extends BaseActivity implements OnClickListener {

	private LinearLayout todayLay, earlierLay;
	private NoScrollListView todayListView, earlierListView;
	private LinearLayout lay_edit;
	private Button all_seleBtn, cancle_select_btn;

	private MyHistoryProAdapter t_adapter, e_adapter;
	/**
	 * Union of the today and earlier records, used only to decide whether the empty-state layout
	 * should be shown.
	 */
	private ArrayList<HistoryBean> allProBeans = new ArrayList<HistoryBean>();
	/**
	 * Filled from both adapters' selections only to test for an empty selection before deleting.
	 */
	private ArrayList<HistoryBean> selectedProBeans = new ArrayList<HistoryBean>();
	private ArrayList<HistoryBean> todayProBeans = new ArrayList<HistoryBean>();
	private ArrayList<HistoryBean> earlierProBeans = new ArrayList<HistoryBean>();
	/**
	 * Edit-mode flag passed to each adapter at construction and on every toggle; it decides
	 * whether a row tap checks the row or navigates.
	 */
	private boolean eidtStatus = false;
	private RelativeLayout null_lay;
	/**
	 * Number of checked rows across both adapters, recomputed after each change and shown in the
	 * delete button's label.
	 */
	private int checkcount = 0;

	/**
	 * Counts taps on the edit control; an odd count means edit mode is on and an even count means
	 * it is off.
	 */
	private int clickNum = 0;
	private Gson gson;

	TopBar topBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mPageType = 1;
		mPageName = "观看历史";
		setContentView(R.layout.act_my_history);

		gson = new Gson();

		initview();

	}

	private void initview() {
		topBar = new TopBar(findViewById(R.id.top_bar));
		topBar.addReturn(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBar.setTitleText("观看历史");

		todayLay = (LinearLayout) findViewById(R.id.today_his_lay);
		earlierLay = (LinearLayout) findViewById(R.id.earlier_his_lay);

		todayListView = (NoScrollListView) findViewById(R.id.today_his_list);
		earlierListView = (NoScrollListView) findViewById(R.id.earlier_his_list);

		lay_edit = (LinearLayout) findViewById(R.id.lay_edit);
		all_seleBtn = (Button) findViewById(R.id.all_select);
		all_seleBtn.setOnClickListener(this);
		cancle_select_btn = (Button) findViewById(R.id.cancle_select);
		cancle_select_btn.setOnClickListener(this);
		null_lay = (RelativeLayout) findViewById(R.id.null_lay);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		getMyHistory();
	}

	//实时添加观看历史
	@Override
	protected void onResume() {
		// Registered here and unregistered in onPause so that registrations stay paired;
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		this.registerReceiver(mHistroyChangeReceiver, new IntentFilter("add_history_suc"));
		super.onResume();
	}
	
	/**
	 * Reloads both history lists when another screen broadcasts that a history record was added.
	 */
	BroadcastReceiver mHistroyChangeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("add_history_suc".equals(action)) {
				getMyHistory();			
			}
		}
	};
	
	
	@Override
	protected void onPause() {
		this.unregisterReceiver(mHistroyChangeReceiver);
		super.onPause();
	}

	/**
	 * 获取历史记录
	 */
	private void getMyHistory() {

		// Bound that splits the records: the formatted current date is passed as the first
		// argument for the today query and as the second argument for the earlier query.
		String START_DATE_FORMAT = "yyyy-MM-dd 00:00:00";

		try {
			// Blocks the calling thread for one second before each query; an interruption only
			// prints the stack trace and the query still runs.
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		allProBeans.clear();
		todayProBeans = StorageUtil.queryHistoryRecord(this,
				DateUtil.getCurrDate(START_DATE_FORMAT), null);
		allProBeans.addAll(todayProBeans);

		earlierProBeans = StorageUtil.queryHistoryRecord(this, null,
				DateUtil.getCurrDate(START_DATE_FORMAT));
		allProBeans.addAll(earlierProBeans);

		// With no records, only the empty-state layout is shown; the lists and the edit icon are
		// not set up.
		if (allProBeans.size() <= 0) {
			null_lay.setVisibility(View.VISIBLE);
		} else {
			initlistview();
			topBar.setRightImgFirst(R.drawable.mine_delete_ico, new OnEditListener());
		}
	}

	/**
	 * Builds fresh adapters over the current lists on every reload, so checks and the edit state
	 * held by the old adapters are replaced, and shows each section only when it has rows.
	 */
	private void initlistview() {
		t_adapter = new MyHistoryProAdapter(this, todayProBeans, eidtStatus);
		e_adapter = new MyHistoryProAdapter(this, earlierProBeans, eidtStatus);

		todayListView.setAdapter(t_adapter);
		earlierListView.setAdapter(e_adapter);

		todayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (eidtStatus) {
					t_adapter.setChecked(position);
					// Sums the checks in both lists so the label covers the whole screen, e.g. 2
					// checked today plus 1 earlier gives "删除(3)" on a red background.
					checkcount = t_adapter.getCheckedCount() + e_adapter.getCheckedCount();
					cancle_select_btn.setText(String.format(Locale.CHINA , "删除(%d)", checkcount));
					if (checkcount > 0) {
						cancle_select_btn.setBackgroundResource(R.drawable.btn_red_shape);
					} else {
						cancle_select_btn.setBackgroundResource(R.drawable.btn_grap_shape);
					}
					t_adapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent();
					// Type 0 is a live program: its description holds Program JSON. A parse
					// failure is swallowed, leaving program null, so only ProgramId is sent.
					if (todayProBeans.get(position).getType() == 0) {
						intent.setClass(MyHistoryActivity.this, LiveDetailActivity.class);
						Program program = null;
						try {
							program = gson.fromJson(todayProBeans.get(position).getDescription(),
									new TypeToken<Program>(){}.getType());
						} catch (Exception e) {
						}
						if (program != null) {
							// A non-empty channel code sends the channel; otherwise the program's
							// code, the Program object and its type as TagId are sent, with
							// ChannelId added in both cases.
							if (!TextUtils.isEmpty(program.getChannelIptvCode())) {
								intent.putExtra("ChannelIptvCode", program.getChannelIptvCode());
							} else {
								intent.putExtra("ProgramIptvCode", program.getIptvCode());
								intent.putExtra("programs", program);

								intent.putExtra("TagId", program.getType());
							}

							intent.putExtra("ChannelId", program.getChannelId());
						}

						intent.putExtra("ProgramId", todayProBeans.get(position).getId());
					} else if (todayProBeans.get(position).getType() == 1) {
						intent.setClass(MyHistoryActivity.this, MovieDetailActivity.class);
						intent.putExtra("mediaId", todayProBeans.get(position).getId());
					} else {
						T.showShort(MyHistoryActivity.this, "节目类型错误");
						return;
					}
					startActivity(intent);
				}
			}
		});

		earlierListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (eidtStatus) {
					// Same flow as the today list, applied to the earlier list's adapter and
					// beans.
					e_adapter.setChecked(position);
					checkcount = t_adapter.getCheckedCount() + e_adapter.getCheckedCount();
					cancle_select_btn.setText(String.format(Locale.CHINA, "删除(%d)", checkcount));
					if (checkcount > 0) {
						cancle_select_btn.setBackgroundResource(R.drawable.btn_red_shape);
					} else {
						cancle_select_btn.setBackgroundResource(R.drawable.btn_grap_shape);
					}
					e_adapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent();
					// Live records are handled as in the today list, except that no TagId extra is
					// added.
					if (earlierProBeans.get(position).getType() == 0) {
						intent.setClass(MyHistoryActivity.this, LiveDetailActivity.class);
						Program program = null;
						try {
							program = gson.fromJson(earlierProBeans.get(
									position).getDescription(), new TypeToken<Program>() {
							}.getType());
						} catch (Exception e) {
						}

						if (program != null) {
							if (!TextUtils.isEmpty(program.getChannelIptvCode())) {
								intent.putExtra("ChannelIptvCode", program.getChannelIptvCode());
							} else {
								intent.putExtra("ProgramIptvCode", program.getIptvCode());
								intent.putExtra("programs", program);
							}

							intent.putExtra("ChannelId", program.getChannelId());
						}
						intent.putExtra("ProgramId", earlierProBeans.get(position).getId());

					} else if (earlierProBeans.get(position).getType() == 1) {
						intent.setClass(MyHistoryActivity.this, MovieDetailActivity.class);
						intent.putExtra("mediaId", earlierProBeans.get(position).getId());
					} else {
						T.showShort(MyHistoryActivity.this, "节目类型错误");
						return;
					}
					startActivity(intent);
				}
			}
		});

		if (todayProBeans.size() > 0) {
			todayLay.setVisibility(View.VISIBLE);

		} else {
			todayLay.setVisibility(View.GONE);
		}

		if (earlierProBeans.size() > 0) {
			earlierLay.setVisibility(View.VISIBLE);

		} else {
			earlierLay.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.all_select:

			// Acts as a toggle: only when both lists are fully checked does a tap clear every
			// check; otherwise it checks everything in both lists and the label changes to "取消全选".
			if (e_adapter.isAllChecked() && t_adapter.isAllChecked()) {
				e_adapter.selectAll(false);
				t_adapter.selectAll(false);
				all_seleBtn.setText("全选");
				cancle_select_btn.setBackgroundResource(R.drawable.btn_grap_shape);
			} else {
				t_adapter.selectAll(true);
				e_adapter.selectAll(true);
				all_seleBtn.setText("取消全选");
				cancle_select_btn.setBackgroundResource(R.drawable.btn_red_shape);
			}
			t_adapter.notifyDataSetChanged();
			e_adapter.notifyDataSetChanged();
			// Recomputed after the toggle, so "删除(0)" follows a full clear and "删除(n)" follows a
			// full select over n rows.
			checkcount = t_adapter.getCheckedCount() + e_adapter.getCheckedCount();
			cancle_select_btn.setText(String.format(Locale.CHINA, "删除(%d)", checkcount));
			break;

		case R.id.cancle_select:
			selectedProBeans.clear();
			selectedProBeans.addAll(t_adapter.getSelectBean());
			selectedProBeans.addAll(e_adapter.getSelectBean());
			// With nothing checked, a long toast asks the user to choose items and nothing is
			// deleted.
			if (selectedProBeans.size() <= 0) {
				T.showLong(this, "请选择要删除的节目");
				return;
			}
			deleteMyProList();
			break;
		}
	}

	/**
	 * 删除历史记录
	 * */
	private void deleteMyProList() {
		ArrayList<HistoryBean> AllDeletList = new ArrayList<HistoryBean>();
		ArrayList<HistoryBean> TDeletList = new ArrayList<HistoryBean>();
		ArrayList<HistoryBean> EDeletList = new ArrayList<HistoryBean>();

		for (int i = 0; i < t_adapter.getSelectBean().size(); i++) {
			HistoryBean selectBean = t_adapter.getSelectBean().get(i);
			for (int j = 0; j < t_adapter.getMyProBeans().size(); j++) {
				HistoryBean myBean = t_adapter.getMyProBeans().get(j);
				if (myBean.getId().equalsIgnoreCase(selectBean.getId())) {
					TDeletList.add(myBean);
				}
			}
		}
		AllDeletList.addAll(TDeletList);

		for (int i = 0; i < e_adapter.getSelectBean().size(); i++) {
			HistoryBean selectBean = e_adapter.getSelectBean().get(i);
			for (int j = 0; j < e_adapter.getMyProBeans().size(); j++) {
				HistoryBean myBean = e_adapter.getMyProBeans().get(j);
				if (myBean.getId().equalsIgnoreCase(selectBean.getId())) {
					EDeletList.add(myBean);
				}
			}
		}
		AllDeletList.addAll(EDeletList);
		// Removal from the adapter lists comes before the storage deletes and refresh, so the
		// views redraw without the deleted rows.
		if (TDeletList.size() > 0) {
			t_adapter.getMyProBeans().removeAll(TDeletList);
			t_adapter.getSelectBean().removeAll(TDeletList);
		}
		if (EDeletList.size() > 0) {
			e_adapter.getMyProBeans().removeAll(EDeletList);
			e_adapter.getSelectBean().removeAll(EDeletList);
		}
		if (AllDeletList.size() > 0) {
			for (int i = 0; i < AllDeletList.size(); i++) {
				StorageUtil.deleteHistory(this, AllDeletList.get(i).getId());
			}
		}
		t_adapter.notifyDataSetChanged();
		e_adapter.notifyDataSetChanged();
		cancle_select_btn.setText("删除");
		cancle_select_btn.setBackgroundResource(R.drawable.btn_grap_shape);

		allProBeans.clear();
		allProBeans.addAll(t_adapter.getMyProBeans());
		allProBeans.addAll(e_adapter.getMyProBeans());

		// Hides a section that became empty; a section that still has rows keeps its current
		// visibility.
		if (t_adapter.getMyProBeans().size() <= 0) {
			todayLay.setVisibility(View.GONE);
		}
		if (e_adapter.getMyProBeans().size() <= 0) {
			earlierLay.setVisibility(View.GONE);
		}

		// Once no rows remain, the empty-state layout replaces the lists, and the edit bar and
		// top-bar text are hidden.
		if (allProBeans.size() <= 0) {
			null_lay.setVisibility(View.VISIBLE);
			lay_edit.setVisibility(View.GONE);
			topBar.setRightTvHide();
		}
	}
	
	/**
	 * 编辑
	 */
	private class OnEditListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			clickNum++;
			if (clickNum % 2 == 1) {
				eidtStatus = true;
				// Entering edit mode replaces the delete icon with a "取消" text control, shows the
				// edit bar and resets the delete label.
				topBar.setRightLL("取消", new OnEditListener());
				topBar.setRightFirstImageGone();
				lay_edit.setVisibility(View.VISIBLE);
				t_adapter.setEidtStatus(eidtStatus);
				e_adapter.setEidtStatus(eidtStatus);
				cancle_select_btn.setText("删除");
			} else {
				eidtStatus = false;

				t_adapter.setEidtStatus(eidtStatus);
				e_adapter.setEidtStatus(eidtStatus);
				topBar.setRightTvGone();

				topBar.setRightImgFirst(R.drawable.mine_delete_ico, new OnEditListener());

				// Leaving edit mode clears every check in both lists, so no selection carries into
				// the next edit session.
				t_adapter.selectAll(eidtStatus);
				e_adapter.selectAll(eidtStatus);
				lay_edit.setVisibility(View.GONE);

			}
			t_adapter.notifyDataSetChanged();
			e_adapter.notifyDataSetChanged();
		}
	}

}
