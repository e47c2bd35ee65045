/*
 * Lets the user pick one of their bound set-top boxes and send the current Media to it.
 * getMyBoxlist is the entry point: it fetches the user's box bindings, keeps those with status
 * "1", and then either shows this dialog with them or opens NotBindBoxDialog when none remain.
 * onCreate builds the adapter and finds the list that the response fills, so show() has to run
 * before the adapter is touched. Tapping a box checks its operator code and ids, sends the media
 * to it through sendText, and dismisses the dialog. A successful reply opens
 * MovieScreenSuccessDialog, and errors appear as toasts.
 */
package com.pelnovel.snm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pelnovel.snm.model.AddFollowerBean;
import com.pelnovel.snm.model.Media;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.MovieDetDailogBaseAdapter;
import com.pelnovel.snm.model.Box;
import com.pelnovel.snm.model.BoxList;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MovieScreenDialog extends Dialog{
	private static final String TAG = "MovieScreenDialog";
	private ListView boxlist;
	private Button close_forscreen;
	private Context context;
	/**
	 * Filled only by the success handler in getMyBoxlist. The item listener indexes it by row
	 * position, so it must match the list the adapter was given.
	 */
	private ArrayList<Box> forScreenBoxlist;
	private MovieDetDailogBaseAdapter adapter;
	private Media media;
	public MovieScreenDialog(Context context,Media media) {
		super(context,R.style.customDialog);
		this.media = media;
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_forscreen);
		// The adapter exists only after the first show(), because it is created here and not in
		// the constructor.
		adapter = new MovieDetDailogBaseAdapter(context);
		boxlist = (ListView) findViewById(R.id.box_list);
		close_forscreen = (Button)findViewById(R.id.close_forscreen);
		close_forscreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		initListview();
	}
    public void initListview(){
    	boxlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The row is marked as checked first; notifyDataSetChanged at the end redraws the
				// list with that mark.
				adapter.setChecked(position);
				// Only boxes whose operator code is exactly "11" can receive the media; the
				// isEmpty check covers null and "" before equals runs.
				if (!TextUtils.isEmpty(forScreenBoxlist.get(position).getOperatorCode()) && forScreenBoxlist.get(position).getOperatorCode().equals("11")) {
					// Both the media id and the box's bound user id must be non-null for the
					// request to be sent.
					if (media.getMediaId() != null && forScreenBoxlist.get(position).getBindedUserId() != null) {
						sendText(media.getMediaId(),forScreenBoxlist.get(position).getBindedUserId());
					} else {
						T.showShort(context, "节目ID为空");
					}
				} else {
					T.showShort(context, "本节目不支持在电视上收看");
				}
				// Runs after every branch, so the dialog closes whatever the outcome.
				dismiss();
				adapter.notifyDataSetChanged();
			}
    	});
    }
    
    public void getMyBoxlist(){
    	LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
    	hashMap.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
		HooRequestParams requestParams = new HooRequestParams(hashMap);
		ResponseHandler<BoxList> handler = new ResponseHandler<BoxList>(
				BoxList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				BoxList body = (BoxList) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				Log.v(TAG, "RC:" + rc + ";RM:" + rm);
				
				// Replaced on every reply. When rc is not 0 the list stays empty and neither
				// dialog appears.
				forScreenBoxlist = new ArrayList<Box>();
				if (rc == 0) {
					if (body.getBindList() != null && body.getBindList().size() > 0) {
						for (Box box : body.getBindList()) {
							// Putting the literal first means a binding with a null status is
							// skipped instead of throwing.
							if ("1".equals(box.getStatus())) {
								forScreenBoxlist.add(box);
							}
						}
						if(forScreenBoxlist.size()==0){
							NotBindBoxDialog notBindBoxDialog = new NotBindBoxDialog(MovieScreenDialog.this.context);
							notBindBoxDialog.show();
						}else{
							// show() must come first: on the first show it runs onCreate, which
							// creates adapter and finds boxlist, and both are null before that.
							show();
							adapter.setBoxlist(forScreenBoxlist);
							boxlist.setAdapter(adapter);
						}
						
					} else {
						NotBindBoxDialog notBindBoxDialog = new NotBindBoxDialog(MovieScreenDialog.this.context);
						notBindBoxDialog.show();
					}
				}

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				T.showShort(MovieScreenDialog.this.context, "获取绑定盒子列表失败，请返回重试！");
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
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(50009)
				+ "?" + requestParams.toString());
		// The box list request goes to the URL returned for key 50009, posted with the current
		// user's id.
		HttpUtil.post(HooPhoneConstant.getURL(50009), requestParams, handler);
    }
    
    private void sendText(String mediaId,String stbUserId){
    	LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
    	hashMap.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
    	hashMap.put("subscriberId", BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
    	// type and sourceType are fixed values. sourceId carries the media id and stbUserId
    	// carries the chosen box's bound user id.
    	hashMap.put("type", "1");
    	hashMap.put("sourceType", "3");
    	hashMap.put("sourceId", mediaId);
    	hashMap.put("stbUserId", stbUserId);
    	HooRequestParams requestParams = new HooRequestParams(hashMap);
    	ResponseHandler<AddFollowerBean> handler = new ResponseHandler<AddFollowerBean>(AddFollowerBean.class);
    	handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			
			@Override
			public void onSuccess(HooHttpResponse response) {
				Log.v(TAG, "加入收藏夹请求已发送");
				int rc = response.getHeader().getRc();
				String rm = response.getHeader().getRm();
				// An rc of 0 opens MovieScreenSuccessDialog for the same media; any other rc shows
				// the server's rm text as a toast.
				if(rc == 0){
					MovieScreenSuccessDialog dialog = new MovieScreenSuccessDialog(context, media);
					dialog.show();
				}else{
					T.showShort(context, rm);
				}
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}
			
			@Override
			public void onError(int statusCode, Throwable error, String content) {
				T.showShort(context, "发送加入电视收藏夹请求失败!");
			}
			
			@Override
			public void onEnd() {
			}
		});
    	Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(50001)
				+ "?" + requestParams.toString());
		// Posted to the URL returned for key 50001; the reply arrives through the listener above.
		HttpUtil.post(HooPhoneConstant.getURL(50001), requestParams, handler);
    }
}
