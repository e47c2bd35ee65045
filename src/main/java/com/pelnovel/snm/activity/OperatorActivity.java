/*
 * Lets the user choose an area and lists the operators serving it. onCreate reads the "Activity"
 * extra, wires the views and requests the provinces. A province tap stores that province and opens
 * the city dialog. setAddress then shows the chosen place and requests operators for the city
 * under the stored province's areaId. Both requests start from identity(), and every reply and
 * error path hides the spinner.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
import com.pelnovel.snm.adapter.OperatorListAdapter;
import com.pelnovel.snm.model.Area;
import com.pelnovel.snm.model.AreaList;
import com.pelnovel.snm.model.Operator;
import com.pelnovel.snm.model.OperatorList;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.CityLocationDialog;
import com.pelnovel.snm.view.TopBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 添加运营商: the user picks a province, then its city in CityLocationDialog, and the operators
 * serving that area are listed; tapping one adds it (OperatorListAdapter). The Serializable extra
 * "Activity" names the screen that opened this one and is handed on to the adapter.
 */
public class OperatorActivity extends Activity implements OnItemClickListener {
	private String TAG = "OperatorActivity";
	private String fromActivity;
	private TextView operator_address;
	private ListView operator_province_list;
	private ListView operator_listview;
	private ProgressBar operator_loading;
	/**
	 * Starts empty and is replaced only by a successful province reply; its order matches the rows
	 * of the province list.
	 */
	private ArrayList<Area> provinces = new ArrayList<Area>();
	/**
	 * Set by a province tap and read by getOperators for its areaId, so a city choice relies on a
	 * province having been tapped first.
	 */
	private Area province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_operator);
		// Null when the extra is absent; it is handed on unchanged to each OperatorListAdapter.
		fromActivity = (String) getIntent().getSerializableExtra("Activity");
		initView();
		// Runs after initView because the reply's callbacks write to the views found there.
		getProvinces();
	}

	private void initView() {
		TopBar mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitleText(getString(R.string.add_operator));
		operator_address = (TextView) findViewById(R.id.operator_address);
		operator_province_list = (ListView) findViewById(R.id.operator_province_list);
		operator_listview = (ListView) findViewById(R.id.operator_listview);
		operator_loading = (ProgressBar) findViewById(R.id.operator_loading);
		// Only the province list uses this activity's onItemClick; the operator list's taps are
		// left to its own adapter.
		operator_province_list.setOnItemClickListener(this);
		// 重新选择省份
		operator_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No request is made; the old operator list stays in its adapter, hidden, until a
				// new city choice replaces it.
				operator_listview.setVisibility(View.GONE);
				operator_province_list.setVisibility(View.VISIBLE);
			}
		});
	}

	/** 选择省份后弹出城市对话框 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes provinces directly, because the list's rows were built from the
		// same list in the same order.
		province = provinces.get(position);
		new CityLocationDialog(this, province).show();
	}

	/** CityLocationDialog 选定城市后调用：显示地区并获取该地区的运营商 */
	public void setAddress(String province, String city) {
		// The parameter province shadows the field: this one is the dialog's text, while
		// getOperators still reads the field's areaId.
		operator_address.setText(province + " " + city);
		getOperators(city);
	}

	/** 隐藏省份列表，显示运营商列表 */
	public void hideProvince() {
		operator_province_list.setVisibility(View.GONE);
		operator_listview.setVisibility(View.VISIBLE);
	}

	/** 用户标识：有 userId 用 userId，否则用 subscriberId */
	private LinkedHashMap<String, String> identity() {
		LinkedHashMap<String, String> kvs = new LinkedHashMap<String, String>();
		String userId = BaseApplication.getInstance().getSharePreferenceUtil().getUserId();
		// isEmpty treats null and "" alike, so exactly one of userId or subscriberId is sent.
		// LinkedHashMap keeps insertion order, so the identity key stays first and callers' keys
		// follow it.
		if (!TextUtils.isEmpty(userId)) {
			kvs.put("userId", userId);
		} else {
			kvs.put("subscriberId", BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
		}
		return kvs;
	}

	/** 获取省份列表 */
	private void getProvinces() {
		LinkedHashMap<String, String> kvs = identity();
		// Code 30045 with type 1; the reply is parsed as an AreaList whose entries become the
		// provinces.
		kvs.put("type", "1");
		HooRequestParams params = new HooRequestParams(kvs);
		ResponseHandler<AreaList> handler = new ResponseHandler<AreaList>(AreaList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				AreaList areaList = (AreaList) response.getBody();
				ResponseHeader header = response.getHeader();
				// A reply with rc 0 but a missing body or list goes to the else branch, so the
				// previous provinces stay and rm is shown.
				if (header.getRc() == 0 && areaList != null && areaList.getAreaList() != null) {
					provinces = areaList.getAreaList();
					ArrayList<String> names = new ArrayList<String>();
					for (Area area : provinces) {
						names.add(area.getAreaName());
					}
					// Rows reuse the city grid's item_town layout and its town_name text view.
					operator_province_list.setAdapter(new ArrayAdapter<String>(OperatorActivity.this,
							R.layout.item_town, R.id.town_name, names));
				} else {
					T.showShort(OperatorActivity.this, header.getRm());
				}
				operator_loading.setVisibility(View.GONE);
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				T.showShort(OperatorActivity.this, R.string.lan_err);
				operator_loading.setVisibility(View.GONE);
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
		});
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30045) + "?" + params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(30045), params, handler);
	}

	/** 获取所选地区的运营商（defaultOperatorList：该服务区的运营商） */
	private void getOperators(String city) {
		LinkedHashMap<String, String> kvs = identity();
		// The area comes from the stored province and only the city's name is sent, e.g. areaId of
		// the tapped province plus cityName "X".
		kvs.put("areaId", province.getAreaId());
		kvs.put("cityName", city);
		HooRequestParams params = new HooRequestParams(kvs);
		// Shown before posting; both the success and error callbacks hide it again.
		operator_loading.setVisibility(View.VISIBLE);
		ResponseHandler<OperatorList> handler = new ResponseHandler<OperatorList>(OperatorList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				OperatorList operatorList = (OperatorList) response.getBody();
				ResponseHeader header = response.getHeader();
				// With rc 0, an empty or null list still replaces the previous area's operators,
				// after the operator_none toast.
				if (header.getRc() == 0 && operatorList != null) {
					ArrayList<Operator> operators = operatorList.getDefaultOperatorList();
					if (operators == null || operators.isEmpty()) {
						T.showShort(OperatorActivity.this, R.string.operator_none);
					}
					// The last two constructor arguments are null; fromActivity is passed through
					// as received.
					operator_listview.setAdapter(new OperatorListAdapter(OperatorActivity.this, operators,
							fromActivity, null, null));
				} else {
					// A refused reply leaves the previously shown operators in place.
					T.showShort(OperatorActivity.this, header.getRm());
				}
				operator_loading.setVisibility(View.GONE);
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				T.showShort(OperatorActivity.this, R.string.lan_err);
				operator_loading.setVisibility(View.GONE);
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
		});
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(50028) + "?" + params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(50028), params, handler);
	}
}
