/*
 * Bottom-anchored dialog that lists the cities of one province and hands the choice back to an
 * OperatorActivity. onCreate lays out the window and binds the views. It then posts an
 * asynchronous request for the children of parentArea, and the response fills a grid through
 * TownListAdapter. Tapping a city passes the province and city names to setAddress, calls
 * hideProvince on the activity and closes the dialog. The loading bar is hidden whether the
 * request succeeds or fails.
 */
package com.pelnovel.snm.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.OperatorActivity;
import com.pelnovel.snm.adapter.TownListAdapter;
import com.pelnovel.snm.model.Area;
import com.pelnovel.snm.model.AreaList;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 选择城市对话框
 * 
 */
public class CityLocationDialog extends Dialog implements AdapterView.OnItemClickListener {
	private static String TAG = "CityLocationDialog";
	private OperatorActivity	context;
	private Area	parentArea;
	private GridView cityGridView;
	private ArrayList<Area>	cityList;
	private ProgressBar	cityProgressBar;	//loading 标志
	private TextView province;
	
	/**
	 * parentArea must be non-null: its name labels the dialog and its id selects which cities are
	 * requested.
	 */
	public CityLocationDialog(OperatorActivity context,Area parentArea) {
		super(context, R.style.customDialog);
		this.context = context;
		this.parentArea=parentArea;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_city);
		windowDeploy();
		initView();
		getCity(parentArea);
	}
	
	/** 设置窗口显示 */
	private void windowDeploy() {
		WindowManager wm = getWindow().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		// Full screen width at the bottom, with the timeChooseAnim window animations.
		win.setWindowAnimations(R.style.timeChooseAnim);
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 获取屏幕宽度
		Log.e(TAG, "Width: " + screenWidth);
		int screenHeight = dm.heightPixels;
		Log.e(TAG, "Height: " + screenHeight);

		WindowManager.LayoutParams wl = win.getAttributes();
		wl.width = screenWidth;
		win.setAttributes(wl);
	}
	
	private void initView() {
		cityProgressBar = (ProgressBar)findViewById(R.id.city_loading);
		province = (TextView) findViewById(R.id.city_belong_province);
		province.setText(parentArea.getAreaName());
		cityGridView = (GridView) findViewById(R.id.city);
		cityGridView.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid's adapter is built from cityList, so position indexes the same list; names are
		// passed on, not ids.
		context.setAddress(parentArea.getAreaName(), cityList.get(position).getAreaName());
		context.hideProvince();
		this.dismiss();
	}
	
	/** 根据省获取市区 */
	private void getCity(Area parentArea) {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		// The caller is identified by userId when one is stored, otherwise by subscriberId.
		if (!TextUtils.isEmpty(BaseApplication.getInstance().getSharePreferenceUtil()
				.getUserId())) {
			hashMap.put("userId", BaseApplication.getInstance().getSharePreferenceUtil()
					.getUserId());
		} else {
			hashMap.put("subscriberId", BaseApplication.getInstance().getSharePreferenceUtil()
					.getSubscriberId());
		}
		hashMap.put("type", "2");
		hashMap.put("parentId", parentArea.getAreaId());
		HooRequestParams requestParams = new HooRequestParams(hashMap);

		ResponseHandler<AreaList> handler = new ResponseHandler<AreaList>(
				AreaList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(HooHttpResponse response) {
				final AreaList bean = (AreaList) response.getBody();
				cityProgressBar.setVisibility(View.GONE);

				// Reset before the header is checked, so after a non-zero rc the list is empty
				// rather than left over from before.
				cityList = new ArrayList<Area>();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				// An rc of 0 is success; any other value shows the server's rm text through
				// T.showShort.
				if (rc == 0) {// 成功
					// A null body leaves the grid as it was, with the loading bar already hidden.
					if (bean != null) {
						cityList = bean.getAreaList();
						cityGridView.setVisibility(View.VISIBLE);
						setCityList(cityList, parentArea.getAreaName());
					}
				} else {
					T.showShort(context, rm);
				}

			}

			@Override
			public void onProgress(int bytesWritten, int totalBytes) {

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// Network failures show the generic error string and stop the loading indicator.
				T.showShort(context, R.string.lan_err);
				cityProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onEnd() {

			}
		});
		// Logs the endpoint URL together with the parameter string.
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30045)
				+ "?" + requestParams.toString());

		HttpUtil.post(HooPhoneConstant.getURL(30045), requestParams, handler);

	}
	
	private void setCityList(ArrayList<Area> cityList, String province) {
		// A new adapter is created for each result, carrying the province name alongside the
		// cities.
		TownListAdapter townListAdapter = new TownListAdapter(context, cityList, province);
		cityGridView.setAdapter(townListAdapter);
	}

}
