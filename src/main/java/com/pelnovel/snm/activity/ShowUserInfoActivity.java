/*
 * Shows the signed-in user's profile and lets the user change the portrait, the display name, or
 * log out. Stored values from SharePreferenceUtil fill the name, mobile and round portrait views.
 * A new portrait goes through a chain of activity results: camera or gallery, then a 300x300 crop,
 * then a JPEG in the cache directory, then an upload to URL 50005. A successful upload fetches the
 * profile from URL 50004, saves it to preferences and redraws the views. The name is edited inline
 * and posted to URL 50007, and logout clears the stored user after a confirm dialog.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.utils.OpeProUtil;
import com.pelnovel.snm.model.UserInfo;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.util.UploadFileUtil;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.PhotoDialog;
import com.pelnovel.snm.view.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and its own upload listener; upload results are passed on
 * as messages to showUserInfoHandler rather than touching views directly.
 */
public class ShowUserInfoActivity extends BaseActivity implements
		View.OnClickListener, UploadFileUtil.OnUploadProcessListener {

	/**
	 * The camera is told to write to this name, and the camera result branch rebuilds the same
	 * path, so both uses must keep the same name.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private static final String TAG = "ShowUserInfoActivity";
	private TopBar mTopBar;
	private EditText modify_user_info_cnName;
	private Button user_info_btn_logout;
	private ImageView user_info_header_img;
	private TextView user_info_cnName_str;
	private TextView user_info_mobile_str;
	private PhotoDialog photoDialog;
	private File tempFile;
	private Bitmap bitmap;
	private RelativeLayout user_info_cnName_bar;
	private RelativeLayout user_info_modify_pwd_bar;
	private RelativeLayout user_info_header_lay;
	private Dialog dialog;
	/**
	 * Replaced by each request that getUserInfo or modifyUserName builds.
	 */
	private HooRequestParams requestParams;
	private String userId;
	private String cnName;
	private String mobile;
	private String pwd;
	private String portraitPic;
	private String integral;
	protected String topNum;
	private String pwdFlag;
	/**
	 * rc and rm are written by the upload callback and by both HTTP listeners, so each holds only
	 * the latest response's code and message.
	 */
	private int rc;
	private String rm;
	/**
	 * Set in the crop result branch just before uploadImage reads it.
	 */
	private String filepath;
	private String TAG_1 = "showUserInfo_login";
	private String TAG_2 = "showUserInfo_img";
	private Message message;
	/**
	 * Read once when the activity is constructed; initView, setUserInfo and modifyUserName declare
	 * a local share that hides this field.
	 */
	private SharePreferenceUtil share = BaseApplication.getInstance()
			.getSharePreferenceUtil();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.mPageType = 1;
		super.mPageName = "用户信息";
		setContentView(R.layout.act_show_user_info);
		// initView must run first because initListener and setUserInfo use the views it looks up.
		initView();
		initListener();
		setUserInfo();
	}

	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		/* 左上角返回按钮 */
		mTopBar.addReturn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/* 中间标题 */
		mTopBar.setTitleText("个人信息");
		/* TopBar设置结束 */
		SharePreferenceUtil share = BaseApplication.getInstance()
				.getSharePreferenceUtil();
		// The stored id is sent by uploadImage and getUserInfo, and is replaced by the server's
		// value when getUserInfo succeeds.
		userId = share.getUserId();
		user_info_header_img = (ImageView) findViewById(R.id.user_info_header_img);
		user_info_mobile_str = (TextView) findViewById(R.id.user_info_mobile_str);
		user_info_cnName_str = (TextView) findViewById(R.id.user_info_cnName_str);
		modify_user_info_cnName = (EditText) findViewById(R.id.modify_user_info_cnName);
		user_info_cnName_bar = (RelativeLayout) findViewById(R.id.user_info_cnName_bar);
		user_info_modify_pwd_bar = (RelativeLayout) findViewById(R.id.user_info_modify_pwd_bar);
		user_info_header_lay = (RelativeLayout) findViewById(R.id.user_info_header_lay);
		user_info_btn_logout = (Button) findViewById(R.id.user_info_btn_logout);

	}

	private void initListener() {
		user_info_header_lay.setOnClickListener(this);
		user_info_header_img.setOnClickListener(this);
		user_info_cnName_bar.setOnClickListener(this);
		user_info_modify_pwd_bar.setOnClickListener(this);
		user_info_btn_logout.setOnClickListener(this);
		user_info_cnName_str.setOnClickListener(this);
	}

	// 显示保存选项
	private void showTopSave() {
		// Passing this as the listener sends taps on the save text to onClick under
		// top_bar_rihght_tv.
		mTopBar.setRightLL("保存", this);
		mTopBar.setRightTVBg(R.drawable.btn_white_stroke_shape);
	}

	/**
	 * This one listener serves the page rows, the PhotoDialog's two buttons and the top bar's save
	 * text. Any exception thrown in a branch is logged and reported in a toast.
	 */
	@Override
	public void onClick(View v) {

		// One Intent is shared by the branches that start another screen; the photo branches build
		// their own.
		Intent intent = new Intent();
		try {
			switch (v.getId()) {
			case R.id.user_info_header_lay:
				modifyHeaderImg();
				break;
			case R.id.user_info_header_img:
				intent.putExtra("PortraitPic", portraitPic);
				intent.setClass(ShowUserInfoActivity.this,
						BigHeaderActivity.class);
				startActivity(intent);
				break;
			case R.id.user_info_cnName_str:
				// Swaps the name label for the edit box, prefilled with the current name, and then
				// shows the save text.
				modify_user_info_cnName.setVisibility(View.VISIBLE);
				user_info_cnName_str.setVisibility(View.GONE);
				modify_user_info_cnName.setText(user_info_cnName_str.getText()
						.toString());
				showTopSave();
				break;
			// The name bar opens the name editor; case 4 below reloads the profile after it.
			case R.id.user_info_cnName_bar:
				intent.setClass(ShowUserInfoActivity.this,
						ModifyUserNameActivity.class);
				startActivityForResult(intent, 4);
				break;
			case R.id.user_info_modify_pwd_bar:
				intent.setClass(ShowUserInfoActivity.this,
						ModifyPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.user_info_btn_logout:
				confirmLogout();
				break;
			case R.id.photo_local:
				// Request code 2 sends the chosen image's Uri into the gallery branch of
				// onActivityResult.
				Intent intent_pick = new Intent(Intent.ACTION_PICK);
				intent_pick.setType("image/*");
				ShowUserInfoActivity.this.startActivityForResult(intent_pick, 2);
				photoDialog.dismiss();
				break;
			case R.id.photo_camera:
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可以用，可用进行存储
				if (this.hasSdcard()) {
					intent1.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									PHOTO_FILE_NAME)));
				}
				ShowUserInfoActivity.this.startActivityForResult(intent1, 1);
				photoDialog.dismiss();
				break;
			case R.id.top_bar_rihght_tv:
				// An empty name is refused locally, so no request goes out.
				if (!TextUtils.isEmpty(modify_user_info_cnName.getText()
						.toString())) {
					modifyUserName();
				} else {
					T.showShort(ShowUserInfoActivity.this, "请输入新的昵称!");
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, "onClick failed: " + e);
			T.showShort(ShowUserInfoActivity.this, "操作失败！");
		}
	}

	private void setUserInfo() {
		SharePreferenceUtil share = BaseApplication.getInstance()
				.getSharePreferenceUtil();
		// RoundedBitmapDisplayer(360) uses a corner radius large enough to round the portrait.
		// RGB_565 uses 2 bytes per pixel instead of 4, so a 300x300 image takes 180,000 bytes
		// instead of 360,000.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(360)).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		mobile = share.getMobile();
		// This stored password is handed back unchanged when saveUserInfo writes the refreshed
		// profile.
		pwd = share.getPassword();
		user_info_cnName_str.setText(share.getCnname());
		user_info_mobile_str.setText(share.getMobile());
		portraitPic = share.getPortraitPic();
		// With no stored portrait URL nothing is loaded, and the view keeps its layout image.
		if (!TextUtils.isEmpty(portraitPic)) {
			ImageLoader.getInstance().displayImage(portraitPic,
					user_info_header_img, options);
			Log.i("ShowUserInfoActivity",
					share.getPortraitPic());
		}
	}

	@Override
	public void onUploadDone(int responseCode, String messageget) {
		Gson gson = new Gson();
		try {
			// Expects a body shaped like {"response":{"header":{...}}}; the header is then mapped
			// by Gson to read rc and rm.
			JSONObject jsonObject = new JSONObject(messageget);
			JSONObject subobj = jsonObject.getJSONObject("response");
			if (subobj != null) {
				JSONObject body = subobj.getJSONObject("header");
				ResponseHeader header = gson.fromJson(body.toString(),
						ResponseHeader.class);
				rc = header.getRc();
				rm = header.getRm();
				Log.v("ShowUserInfoActivity", "rc：" + rc
						+ "rm:" + rm);
				// An rc of 0 sends what 0 with a fixed success text. Any other code sends what 1
				// carrying the server's rm.
				if (showUserInfoHandler != null && rc == 0) {
					rm = "用户头像上传成功！";
					message = new Message();
					message.obj = rm;
					message.what = 0;
					showUserInfoHandler.sendMessage(message);
				} else {
					message = new Message();
					message.obj = rm;
					message.what = 1;
					showUserInfoHandler.sendMessage(message);
				}
			}
		} catch (JsonSyntaxException e) {
			rm = "文件同步错误！";
			message = new Message();
			message.obj = rm;
			message.what = 1;
			showUserInfoHandler.sendMessage(message);
		} catch (JSONException e) {
			rm = "文件格式错误！";
			message = new Message();
			message.obj = rm;
			message.what = 1;
			showUserInfoHandler.sendMessage(message);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler showUserInfoHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String rm = (String) msg.obj;
			switch (msg.what) {
			case 0:
				Log.v(TAG_2, rm);
				T.showShort(ShowUserInfoActivity.this, rm);
				getUserInfo();
				break;
			case 1:
				Log.e(TAG_2, rm);
				T.showShort(ShowUserInfoActivity.this, rm);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Upload progress and initial size are not shown on this screen.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {

	}

	/**
	 * 判断内存卡是可读 存在
	 * 
	 * @return
	 */
	private boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Asks the system crop screen for a 1:1, 300x300 JPEG. With return-data set, the bitmap comes
	 * back in the "data" extra, which the request code 3 branch reads.
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为3
		startActivityForResult(intent, 3);
	}

	/**
	 * requestCode picks the branch: 1 is the camera, 2 the gallery pick, 3 the crop that
	 * feeds the upload, and 4 reloads the profile from the server.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 不管是拍照还是选择图片每次都会保存图片在手机的文件夹中
		// 再者 就是调通启动截图程序，根据是否带有结果吗处理返回结果data
		switch (requestCode) {
		case 1:
			// Only the camera branch checks resultCode; the gallery and crop branches only check
			// that data is present.
			if (resultCode != RESULT_OK) {
				break;
			}
			// 设置文件保存路径这里放在跟目录下
			if (hasSdcard()) {
				// Rebuilds the file the camera was told to write and passes its Uri to the crop
				// step.
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				// Uri.fromfile()将文件变为uri文件格式 在parse（）解析成
				crop(Uri.fromFile(tempFile));
			} else {
				T.showShort(ShowUserInfoActivity.this, "未找到存储卡，无法存储照片！");
			}
			break;
		case 2:
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
			break;
		case 3:
			// The cache directory comes from the image loader's StorageUtils, and the fixed name
			// tempPic.jpg is overwritten by each crop.
			File cacheDir = StorageUtils
					.getCacheDirectory(getApplication());
			File f = new File(cacheDir, "tempPic.jpg");
			try {
				if (data != null) {
					bitmap = data.getParcelableExtra("data");
					FileOutputStream out;
					out = new FileOutputStream(f);
					try {
						// Quality 100 keeps the full JPEG quality. The finally block closes the
						// stream even if compress throws, and any exception here is only printed,
						// so no upload happens.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
					} finally {
						out.close();
					}
					// The saved path is recorded before uploadImage, which reads filepath.
					filepath = f.getPath();
					uploadImage();
				} else {
					Log.e(TAG, "传入的数据为空！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			// Runs after the name editor returns, whatever its resultCode, so the screen shows the
			// server's current profile.
			getUserInfo();
			break;

		default:
			break;
		}
		// Passed to the base class after every branch, including the default.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadImage() {
		// The file is sent under the multipart field "image", with the user id as an extra form
		// field.
		String fileKey = "image";
		UploadFileUtil uploadUtil = UploadFileUtil.getInstance();
		// The listener is set on the shared upload instance before each upload, so this activity
		// receives onUploadDone.
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		uploadUtil.uploadFile(filepath, fileKey, HooPhoneConstant
				.getURL(50005), params);
	}

	private void modifyHeaderImg() {
		// A new dialog is made on each tap; its camera and local buttons send taps to onClick
		// under photo_camera and photo_local.
		photoDialog = new PhotoDialog(this);
		photoDialog.show();
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.setCameraButton(this);
		photoDialog.setLocalButton(this);
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// LinkedHashMap keeps the parameters in insertion order for HooRequestParams.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("userId", userId);
		requestParams = new HooRequestParams(hashMap);
		ResponseHandler<UserInfo> handler = new ResponseHandler<UserInfo>(
				UserInfo.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				UserInfo body = (UserInfo) response.getBody();
				ResponseHeader header = response.getHeader();
				rc = header.getRc();
				rm = header.getRm();
				// saveUserInfo must run before setUserInfo, because setUserInfo rereads the name,
				// mobile and portrait from preferences, not from these fields.
				if (rc == 0) {
					cnName = body.getCnName();
					mobile = body.getMobile();
					portraitPic = body.getPortraitPic();
					userId = body.getUserId();
					integral = body.getIntegral();
					pwdFlag = body.getPwd();
					topNum = body.getTopNum();
					saveUserInfo();
					setUserInfo();
					Log.v(TAG_1, rm);
				} else {
					Log.e(TAG_1, rm);
					T.showShort(getApplicationContext(), rm);
				}

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// Transport failures show the generic network error string from resources instead
				// of any server text.
				rm = getResources().getString(R.string.lan_err);
				Log.e(TAG_1, rm);
				T.showShort(getApplicationContext(), rm);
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
		HttpUtil.post(HooPhoneConstant.getURL(50004),
				requestParams, handler);
	}

	private void saveUserInfo() {
		// The second argument is passed as null; pwd is the value setUserInfo read from
		// preferences.
		share.saveUserInfo(userId, null, mobile, pwd, cnName, integral,
				portraitPic, topNum, pwdFlag);
	}

	private void confirmLogout() {
		View.OnClickListener dialogListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					switch (v.getId()) {
					case R.id.user_info_confirm_cancle:
						dialog.cancel();
						break;
					case R.id.user_info_confirm_logout:
						// 清空等待的订单的数据
						OpeProUtil.cancleOrderPro(
								ShowUserInfoActivity.this, share
										.getUserId());
						share.clearUserInfo();
						dialog.cancel();
						// After preferences are cleared, the global login flag is lowered and the
						// profile screen closes.
						BaseApplication.isLogin = false;
						finish();
						break;
					default:
						break;
					}
				} catch (Exception e) {

				}

			}
		};

		// Kept in a field so the dialog's button listener can cancel it.
		dialog = new Dialog(this, R.style.updateDialog);
		View view = View.inflate(this, R.layout.dialog_confirm_logout, null);
		Button user_info_confirm_logout = (Button) view
				.findViewById(R.id.user_info_confirm_logout);
		user_info_confirm_logout.setOnClickListener(dialogListener);
		Button user_info_confirm_cancle = (Button) view
				.findViewById(R.id.user_info_confirm_cancle);
		user_info_confirm_cancle.setOnClickListener(dialogListener);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void modifyUserName() {
		SharePreferenceUtil share = BaseApplication.getInstance()
				.getSharePreferenceUtil();
		// This local id comes from preferences and hides the field that getUserInfo may have
		// replaced.
		String userId = share.getUserId().toString();
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("userId", userId);
		hashMap.put("cnName", modify_user_info_cnName.getText().toString());
		requestParams = new HooRequestParams(hashMap);
		ResponseHandler<String> handler = new ResponseHandler<String>(
				String.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				ResponseHeader header = response.getHeader();
				rc = header.getRc();
				rm = header.getRm();
				// On success the screen closes instead of updating the name label in place.
				if (rc == 0) {
					Log.v("ShowUserInfoActivity", rm);
					T.showShort(getApplicationContext(), "用户信息修改成功!");
					finish();
				} else {
					T.showShort(getApplicationContext(), rm);
				}

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				rm = getResources().getString(R.string.lan_err);
				Log.e("ShowUserInfoActivity", rm);
				T.showShort(getApplicationContext(), rm);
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
		// Posts the user id and the new name to URL 50007.
		HttpUtil.post(HooPhoneConstant.getURL(50007),
				requestParams, handler);
	}
}
