/*
 * Shows a single message passed in the launching intent under the key msgBean. onCreate reads the
 * bean before initView, because initView ends in setWidget, which fills the views straight from
 * the bean. After display, the bean's status is set to 1 and the bean is handed to
 * SystemUtil.updateMessage in a one-element list.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.common.utils.SystemUtil;
import com.pelnovel.snm.R;
import com.pelnovel.snm.view.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShowMsgContentActivity extends Activity implements View.OnClickListener {

	/** 顶部条 */
	private TopBar mTopBar;
	
	private TextView msg_content;
	
	private TextView msg_time;
	
	private ImageView show_msg_content_pic;
	
	private ImageView show_msg_content_user_image;
	
	/** 图片下载选项 */
	private DisplayImageOptions options;
	
	private TextView show_msg_subject;
	
	private HooMsgBean bean;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_show_msg_content);
		// The intent must carry extras holding a HooMsgBean under this key; with no extras this
		// line throws a NullPointerException, and with no bean setWidget does.
		bean = (HooMsgBean) getIntent().getExtras().getSerializable("msgBean");
		initView();
		initListener();
		ArrayList<HooMsgBean> beans = new ArrayList<HooMsgBean>();
		// The status is changed on the bean itself, and the list wraps just this one bean because
		// updateMessage takes a list.
		bean.setStatus(1);
		beans.add(bean);
		SystemUtil.updateMessage(this, beans);
	}

	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowMsgContentActivity.this.finish();
			}
		});
		mTopBar.setTitleText(getResources().getString(R.string.show_msg));
		show_msg_content_user_image = (ImageView) findViewById(R.id.show_msg_content_user_image);
		msg_content = (TextView) findViewById(R.id.show_msg_content);
		msg_time = (TextView) findViewById(R.id.show_msg_content_time);
		show_msg_content_pic = (ImageView) findViewById(R.id.show_msg_content_pic);
		show_msg_subject = (TextView) findViewById(R.id.show_msg_subject);
		// The same placeholder drawable is used while loading, for an empty URI and on failure;
		// RGB_565 uses two bytes per pixel, half of ARGB_8888, and caching is on both in memory
		// and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.poster_bg_vod).showImageForEmptyUri(R.drawable.poster_bg_vod).showImageOnFail(R.drawable.poster_bg_vod).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		setWidget();
	}

	@SuppressLint("NewApi")
	private void setWidget() {
		// Content type 2 treats the content string as an image URI loaded into the picture view,
		// and any other value shows it as text; the unused view is set to GONE so only one of the
		// two takes space.
		if (bean.getContentType() == 2) {
			msg_content.setVisibility(View.GONE);
			show_msg_content_pic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bean.getContent(), show_msg_content_pic, options);
		} else {
			msg_content.setVisibility(View.VISIBLE);
			msg_content.setText(bean.getContent());
			show_msg_content_pic.setVisibility(View.GONE);
		}
		// setBackground needs API 16, which is why the method carries @SuppressLint("NewApi").
		show_msg_content_user_image.setBackground(getResources().getDrawable(R.drawable.person_message_img_system));
		msg_time.setText(bean.getSendTime());
		// A null or empty subject falls back to the mine_system_msg string.
		if (!TextUtils.isEmpty(bean.getSubject())) {
			show_msg_subject.setText(bean.getSubject());
		} else {
			show_msg_subject.setText(R.string.mine_system_msg);
		}
	}

	private void initListener() {

	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			default:
				break;
			}
		} catch (Exception ex) {

		}
	}

	

}
