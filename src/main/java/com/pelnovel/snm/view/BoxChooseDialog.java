/*
 * Dialog that lists set-top boxes and reports the one tapped. The caller supplies the list with
 * setBoxList and a Handler with setmHandler. Tapping a row sends that Handler a message with what
 * = 1 and the chosen Box as obj. The adapter takes its count and rows straight from the dialog's
 * boxList field, so after the list is replaced, setViews refreshes the ListView.
 */
package com.pelnovel.snm.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Box;

import java.util.ArrayList;

//选择机顶盒对话框
@SuppressLint("SimpleDateFormat")
public class BoxChooseDialog extends Dialog {

	private static final String TAG = "ConnecteDialog";

	private Handler mHandler;

	private int screenWidth; // 屏幕宽度
	private int screenHeight; // 屏幕高度

	private Context mContext;

	private ListView yuanshen_box_listview;

	private BoxAdapter adapter;

	private ArrayList<Box> boxList;

	public BoxChooseDialog(Context context) {
		super(context, R.style.customDialog);
		this.mContext = context;
		// Starts empty, so a dialog shown without setBoxList displays no rows.
		boxList = new ArrayList<Box>();
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public ArrayList<Box> getBoxList() {
		return boxList;
	}

	public void setBoxList(ArrayList<Box> boxList) {
		this.boxList = boxList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_business_box_layout);
		WindowManager wm = getWindow().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		Window window = getWindow();
		window.setGravity(Gravity.TOP);// 显示在上方
		wm.getDefaultDisplay().getMetrics(dm);// 获取屏幕宽度
		screenWidth = dm.widthPixels;
		Log.e(TAG, "Width: " + screenWidth);
		screenHeight = dm.heightPixels;
		Log.e(TAG, "Height: " + screenHeight);

		WindowManager.LayoutParams wl = window.getAttributes();// 设置窗口大小
		// 按屏幕宽度设置窗口的纵向偏移
		if (screenWidth <= 730) {
			wl.y = 150;
		} else if (screenWidth <= 1090) {
			wl.y = 225;
		} else {
			wl.y = 227;
		}
		// The window spans the full screen width.
		wl.width = screenWidth;
		window.setAttributes(wl);
		initView();
		initlistener();
	}

	// 初始化布局
	private void initView() {
		yuanshen_box_listview = (ListView) findViewById(R.id.yuanshen_box_listview);
		adapter = new BoxAdapter(mContext);
		yuanshen_box_listview.setAdapter(adapter);
		setViews();

	}

	// 服务返回的机顶盒信息列表
	private class BoxAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<Box> adapterBoxList;

		public BoxAdapter(Context context) {
			super();
			this.mContext = context;
			adapterBoxList = new ArrayList<Box>();
		}

		@Override
		public int getCount() {
			// Reads the outer dialog's boxList, not adapterBoxList, so the count follows whichever
			// list was last set on the dialog.
			return boxList.size();
		}

		@Override
		public Object getItem(int position) {
			return boxList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BoxChooseDialogHolder holder;
			// Rows are recycled: a new row inflates the layout once and caches its two text views
			// in a holder stored as the view's tag.
			if (convertView == null) {
				holder = new BoxChooseDialogHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_box_choose, null);
				holder.box_name = (TextView) convertView
						.findViewById(R.id.box_name);
				holder.ca_number = (TextView) convertView
						.findViewById(R.id.ca_number);
				convertView.setTag(holder);
			} else {
				holder = (BoxChooseDialogHolder) convertView.getTag();
			}
			Box item = boxList.get(position);
			holder.box_name.setText(item.getName());
			holder.ca_number.setText("CA卡号："+item.getSmartcardNo());
			return convertView;
		}

		private class BoxChooseDialogHolder {
			TextView box_name;
			TextView ca_number;
		}

		public ArrayList<Box> getAdapterBoxList() {
			return adapterBoxList;
		}

		public void setAdapterBoxList(ArrayList<Box> adapterBoxList) {
			this.adapterBoxList = adapterBoxList;
		}
	}

	// 初始化事件
	private void initlistener() {
		yuanshen_box_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// setmHandler must have been called before any row is tapped, because the message
				// is sent straight to mHandler.
				Message message = new Message();
				message.what = 1;
				message.obj = boxList.get(position);
				mHandler.sendMessage(message);

			}
		});
	}

	// 绑定数据源
	public void setViews() {
		// Can be called again after setBoxList; notifyDataSetChanged makes the ListView requery
		// the adapter.
		adapter.setAdapterBoxList(boxList);
		adapter.notifyDataSetChanged();
	}

}
