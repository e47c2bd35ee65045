/*
 * Full-screen pager over a list of photos passed in the launching intent, with a page counter,
 * saving of the current photo to a picture file, and sharing through ShareSDK or an invite screen.
 * The position field is the shared state: it starts from the intent, onPageSelected updates it,
 * and saving, each share method and the invite action read it to pick the current Photo. Tapping
 * share rebuilds the share view and shows it as a dialog whose buttons route back into onClick.
 * ShareSDK callbacks become handler messages that show a toast.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Photo;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.utils.FileUtils;
import com.pelnovel.snm.utils.ImageUtils;
import com.pelnovel.snm.util.PushTools;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.HackyViewPager;
import com.pelnovel.snm.view.ShareView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;

/**
 * HandlerLeak is suppressed for the anonymous Handler field below, which holds an implicit
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class PhotoPagerActivity extends Activity implements ViewPager.OnPageChangeListener,
	View.OnClickListener, PlatformActionListener {

	public static final String TAG = "PhotoPagerActivity";
	private LinearLayout top_back;
	private LinearLayout top_share;
	private LinearLayout bottom_save;
	private ViewPager mViewPager;
	private TextView bottom_position;
	private ArrayList<Photo> photos;
	private int position = 0;
	private int share = 0;  // 为 1 时隐藏分享和保存
	private Dialog diagShare = null;
	private LinearLayout addTvLayout;
	private View share_View = null;
	private String content = "图片";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call precedes
		// setContentView; the action bar is laid over the content instead of shrinking it.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_photo);
		
		position = getIntent().getIntExtra("position", 0);
		share = getIntent().getIntExtra("share", 0);
		// photos must be non-null before initView, which reads its size for the counter and hands
		// it to the adapter.
		photos = (ArrayList<Photo>) getIntent().getExtras().getSerializable("data");
		
		initView();
		initListener();
		
		if(share == 1){
			top_share.setVisibility(View.GONE);
			bottom_save.setVisibility(View.GONE);
		}else{
			top_share.setVisibility(View.VISIBLE);
			bottom_save.setVisibility(View.VISIBLE);
		}
	}

	public void initView() {
		// This ShareView is replaced by the inflated share layout each time initWebDialog runs.
		share_View = new ShareView(this, null);
		ShareSDK.initSDK(this);
		
		top_back = (LinearLayout) findViewById(R.id.photo_top_back);
		top_share = (LinearLayout) findViewById(R.id.photo_top_share);
		bottom_save = (LinearLayout) findViewById(R.id.photo_bottom_save);
		bottom_position = (TextView) findViewById(R.id.photo_bottom_position);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new ImageAdapter());
		mViewPager.setCurrentItem(position);
		// Example: position 2 of 10 photos shows "3/10". The int addition position + 1 runs first
		// because + groups left to right, and only then does string concatenation begin.
		bottom_position.setText(position + 1 + "/" + photos.size());
	}

	/**
	 * Inflates a fresh share layout on every share tap. It registers this activity on both the
	 * icon and the row of each of the four targets, so either area reaches the same onClick case.
	 * It must run before PushTools.pull_Dialog, which receives share_View.
	 */
	private void initWebDialog() {
		share_View = this.getLayoutInflater().inflate(R.layout.diag_share, null);
		ImageView sinaIv = (ImageView) share_View.findViewById(R.id.share_sina_imv);
		LinearLayout sinaLayout = (LinearLayout) share_View.findViewById(R.id.share_sina_lay);
		
		ImageView tvIv = (ImageView) share_View.findViewById(R.id.share_tv_imv);
		LinearLayout tvLayout = (LinearLayout) share_View.findViewById(R.id.share_tv_lay);
		
		LinearLayout wxLayout = (LinearLayout) share_View.findViewById(R.id.share_wx);
		ImageView wxIv = (ImageView) share_View.findViewById(R.id.share_wx_imv);
		
		ImageView qzoneIv = (ImageView) share_View.findViewById(R.id.share_zone_imv);
		LinearLayout qzoneLayout = (LinearLayout) share_View.findViewById(R.id.share_zone_lay);

		sinaIv.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		
		tvIv.setOnClickListener(this);
		tvLayout.setOnClickListener(this);
		
		wxLayout.setOnClickListener(this);
		wxIv.setOnClickListener(this);
		
		qzoneIv.setOnClickListener(this);
		qzoneLayout.setOnClickListener(this);
		
		addTvLayout = (LinearLayout) share_View.findViewById(R.id.tv_lay);
		addTvLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a stored user id the user is sent to login instead. In both branches
				// diagShare is dismissed; onClick sets diagShare right after this dialog's view is
				// built.
				if (TextUtils.isEmpty(BaseApplication.getInstance().getSharePreferenceUtil().getUserId())) {
					Intent intent = new Intent(PhotoPagerActivity.this, LoginMobileActivity.class);
					startActivity(intent);
					diagShare.dismiss();
				} else {
					Photo currentPho = photos.get(position);
					Intent intent = new Intent(PhotoPagerActivity.this, InviteActivity.class);
					Bundle bundle = new Bundle();
					// The invite screen receives a Program whose online play URL holds the current
					// photo's image URL, with isPic set to true alongside it.
					Program currentPro = new Program();
					currentPro.setOnlinePlayURL(currentPho.getImage_url());
					bundle.putSerializable("detailProgram", currentPro);
					bundle.putBoolean("isPic", true);
					intent.putExtras(bundle);
					
					startActivity(intent);
					diagShare.dismiss();
				}
			}
		});
	}
	
	private void initListener() {
		top_back.setOnClickListener(this);
		top_share.setOnClickListener(this);
		bottom_save.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps position in step with the visible page, so save and share act on the photo on
		// screen.
		position = arg0;
		bottom_position.setText(arg0 + 1 + "/" + photos.size());
	}

	/**
	 * Copies the current photo's file from the ImageLoader disk cache, so it works only for images
	 * already downloaded there. The copy goes into a new file from FileUtils.createPictureFile,
	 * whose parent directories are created first. The saved path is then passed to
	 * ImageUtils.scanPhoto.
	 */
	private void doSaveImage(Context context) {
		Photo currentPho = photos.get(position);
		String url = currentPho.getImage_url();
		File file = ImageLoader.getInstance().getDiskCache().get(url);
		
		// create dir
		File fileSave = FileUtils.createPictureFile(context);
		if(!fileSave.getParentFile().exists()){
			fileSave.getParentFile().mkdirs();
		}
		
		if(!file.exists()){
			T.showShort(this, "照片不存在！");
		}else{
			try {
	            FileUtils.copyFile(file, fileSave);
	            ImageUtils.scanPhoto(getApplication(), fileSave.toString());
	        } catch (IOException e) {
	            e.printStackTrace();
	            T.showShort(this, "照片保存失败！");
	            return;
	        }
			// This toast is shown only when the copy did not throw an IOException.
			T.showShort(this, "照片已保存到：" + fileSave.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_top_back:
			finish();
			break;

		case R.id.photo_top_share:
			// A new share view is built, any dialog still showing is dismissed, and a new dialog
			// is shown with the new view, so each tap leaves one dialog on screen.
			initWebDialog();

			if (diagShare != null && diagShare.isShowing()) {
				diagShare.dismiss();
			}
			if(share_View != null){
				diagShare = PushTools.pull_Dialog(this, share_View);
			}
			break;

		case R.id.photo_bottom_save:
			doSaveImage(this);
			break;
			
		case R.id.share_sina_lay:
		case R.id.share_sina_imv:
			cancelShareDiag();
			sinaBtn();
			break;

		case R.id.share_wx:
		case R.id.share_wx_imv:
			cancelShareDiag();
			wxBtn();
			break;
			
		// The share_tv ids lead to wxFriendBtn, which shares to WechatMoments. The separate invite
		// row, tv_lay, has its own listener.
		case R.id.share_tv_lay:
		case R.id.share_tv_imv:
			cancelShareDiag();
			wxFriendBtn();
			break;
			
		case R.id.share_zone_lay:
		case R.id.share_zone_imv:
			cancelShareDiag();
			qzoneBtn();
			break;

		default:
			break;
		}
	}

	/**
	 * Pages are built on demand from photos. The position parameter of instantiateItem shadows the
	 * activity's field and is the index of the page being built, not the selected one.
	 */
	public class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets its own holder, and the load listener captures it, so its callbacks
			// toggle that page's spinner and error text.
			final ViewHolder holder = new ViewHolder();
			ViewGroup view = (ViewGroup) LayoutInflater.from(PhotoPagerActivity.this).inflate(
					R.layout.viewpager_item, null);
			
			holder.loading = (ProgressBar) view.findViewById(R.id.loading);
			holder.image = (PhotoView) view.findViewById(R.id.image111);
			holder.error = (TextView) view.findViewById(R.id.error_text);

			Photo currentPho = photos.get(position);
			String imageUri = currentPho.getImage_url();
			// The spinner shows while loading. A failure swaps it for the error text, and
			// completion or cancel hides both.
			ImageLoader.getInstance().displayImage(imageUri, holder.image, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.error.setVisibility(View.GONE);
							holder.loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							holder.loading.setVisibility(View.GONE);
							holder.error.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							holder.loading.setVisibility(View.GONE);
							holder.error.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							holder.loading.setVisibility(View.GONE);
							holder.error.setVisibility(View.GONE);
						}
					});

			// The page view itself is returned as the key object, which is why isViewFromObject
			// compares by identity and destroyItem casts the object back to a View.
			container.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Holds one page's three views, filled in instantiateItem.
	 */
	public class ViewHolder {
		ProgressBar loading;
		PhotoView image;
		TextView error;
	}
	
	public void sinaBtn(){
		Photo currentPho = photos.get(position);
		String url = currentPho.getImage_url();
		Log.d(TAG,"imageUrl=="+url);
	}
	
	public void qzoneBtn(){
		Photo currentPho = photos.get(position);
		String url = currentPho.getImage_url();
		Log.d(TAG,"imageUrl=="+url);
		
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
	}
	
	/**
	 * Shares the current photo's remote image URL through the WechatMoments platform, with results
	 * reported to this activity's PlatformActionListener methods.
	 */
	public void wxFriendBtn(){
		Photo currentPho = photos.get(position);
		String url = currentPho.getImage_url();
		Log.d(TAG,"imageUrl=="+url);
		
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setShareType(2);
		sp.setTitle("分享");
		sp.setText("图片分享");
		sp.setImageUrl(url);
		sp.setUrl("http://www.baidu.com");

		Platform wx = ShareSDK.getPlatform(this, WechatMoments.NAME);
		wx.setPlatformActionListener(this);
		wx.share(sp);
	}

	/**
	 * Same flow as wxFriendBtn, but with no text and through the platform registered under
	 * Wechat.NAME.
	 */
	public void wxBtn() {
		Photo currentPho = photos.get(position);
		String url = currentPho.getImage_url();
		Log.d(TAG,"imageUrl=="+url);
		
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setShareType(2);
		sp.setTitle("分享");
		sp.setImageUrl(url);
		sp.setUrl("http://www.baidu.com");

		Platform wx = ShareSDK.getPlatform(Wechat.NAME);
		wx.setPlatformActionListener(this);
		wx.share(sp);
	}
	
	/**
	 * diagShare is null until the first share tap builds a dialog.
	 */
	private void cancelShareDiag() {
		if(diagShare != null) diagShare.dismiss();
	}

	/**
	 * Built as an activity field on the main thread, so messages sent from the share callbacks
	 * show their toasts there. Code 200 shows success and 100 shows failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Toast.makeText(PhotoPagerActivity.this, "分享失败", Toast.LENGTH_LONG).show();
				break;
			case 200:
				Toast.makeText(PhotoPagerActivity.this, "分享成功", Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Log.d(TAG,"onComplete----plat==" + plat.getName());
		handler.sendEmptyMessage(200);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Log.d(TAG,"onCancel----plat==" + plat.getName());
		// 300 matches no case in handler, so a cancelled share shows no toast.
		handler.sendEmptyMessage(300);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		Log.d(TAG,"onError----plat==" + plat.getName());
		handler.sendEmptyMessage(100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
		
}
