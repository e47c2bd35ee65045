/*
 * Custom view that inflates a share layout and registers itself as the click listener for the
 * image and the row of four share targets. A click on the sina image or the sina row shows a short
 * toast.
 */
package com.pelnovel.snm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelnovel.snm.R;

public class ShareView extends View implements View.OnClickListener {
	Context context;

	public ShareView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;

		// The layout is inflated with a null parent, so its root layout params are not applied;
		// the tree is used here only to find and wire its controls.
		View share_View = LayoutInflater.from(context).inflate(
				R.layout.diag_share, null);
		findViewByView(share_View);
	}

	// 根据传入的share_View绑定相应的控件
	private void findViewByView(View share_View) {
		// 绑定新浪
		ImageView sinaIv = (ImageView) share_View
				.findViewById(R.id.share_sina_imv);
		LinearLayout sinaLayout = (LinearLayout) share_View
				.findViewById(R.id.share_sina_lay);
		// 绑定腾讯
		ImageView tvIv = (ImageView) share_View
				.findViewById(R.id.share_tv_imv);
		LinearLayout tvLayout = (LinearLayout) share_View
				.findViewById(R.id.share_tv_lay);
		// 绑定微信
		LinearLayout wxLayout = (LinearLayout) share_View
				.findViewById(R.id.share_wx);
		ImageView wxIv = (ImageView) share_View.findViewById(R.id.share_wx_imv);
		// 绑定空间
		ImageView qzoneIv = (ImageView) share_View
				.findViewById(R.id.share_zone_imv);
		LinearLayout qzoneLayout = (LinearLayout) share_View
				.findViewById(R.id.share_zone_lay);

		// 绑定OnClick事件
		sinaIv.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		tvIv.setOnClickListener(this);
		tvLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		wxIv.setOnClickListener(this);
		qzoneIv.setOnClickListener(this);
		qzoneLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The two sina ids share one case through fall-through; the other six registered ids match
		// no case, so clicks on them do nothing.
		switch (v.getId()) {
		// 点击新浪布局
		case R.id.share_sina_lay:
			// 点击新浪图片
		case R.id.share_sina_imv:
			Toast.makeText(context, "you click sina", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
