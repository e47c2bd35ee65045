/*
 * Lists media related to an activity. Each row shows a poster, name and ticket count, plus a vote
 * button for the current media only. getView sizes the poster to half the screen width minus 28dp
 * at a 0.5625 height ratio. It also binds a click listener that records the chosen mediaId and
 * passes the vote to LogicAct.voteMedia with the adapter's Handler and actId. getCurrentMediaId
 * returns the id recorded by the most recent click, or null before any click.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.model.Poster;
import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.logic.LogicAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RelativeMediaAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<Media> medias;
	/**
	 * The horizontal poster placeholder covers loading, an empty URI and failure;
	 * considerExifParams lets the loader apply the image's EXIF orientation.
	 */
	private DisplayImageOptions option = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.horizontal_poster_default)
			.showImageOnFail(R.drawable.horizontal_poster_default)
			.showImageOnLoading(R.drawable.horizontal_poster_default)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).build();
	private Context context;
	/**
	 * Written by the vote click listener and read through getCurrentMediaId.
	 */
	private String mediaId;//投票的mediaId.
	private Handler mHandler;
	private String actId;

	public RelativeMediaAdapter(Context context,ArrayList<Media> medias,Handler mHandler,String actId) {
		mLayoutInflater = LayoutInflater.from(context);
		this.medias = medias;
		this.context=context;
		this.mHandler = mHandler;
		this.actId = actId;
	}

	/**
	 * Does not refresh the list; callers must call notifyDataSetChanged themselves.
	 */
	public void setMedias(ArrayList<Media> medias) {
		this.medias = medias;
	}

	@Override
	public int getCount() {
		return medias == null ? 0 : medias.size();
	}

	@Override
	public Object getItem(int position) {
		return medias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
						final ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.relative_media_item, null);
		}
		ImageView iv_item_image = ViewHolder.get(convertView,
				R.id.iv_item_image);
		TextView tv_item_name = ViewHolder.get(convertView,
				R.id.tv_item_name);
		TextView media_tv_ticketNum = ViewHolder.get(convertView, R.id.media_tv_ticketNum);
		LinearLayout media_layout_vote = ViewHolder.get(convertView,
				R.id.media_layout_vote);
		final Media media = medias.get(position);

		// A recycled row goes back to the layout's icon; a vote's reply also sets it back to blue.
		ImageView media_iv_vote = ViewHolder.get(convertView, R.id.media_iv_vote);
		media_iv_vote.setImageResource(R.drawable.ico_btn_vote_blue);

		tv_item_name.setText(media.getMediaName());

		media_tv_ticketNum.setText(media.getTicketNum());

		// Stays null when the media has no posters, which makes the loader show the empty-URI
		// placeholder.
		String posterURL = null;

		ArrayList<Poster> posters = media.getPosterList();

		if (posters != null && posters.size() > 0) {
			posterURL = posters.get(0).getPosterPicUrl();
		}

		//该media是否可以投票
		if(media.isCurrent()){
			// Only the current media can be voted on; for other media the button is GONE, so it
			// takes no space.
			media_layout_vote.setVisibility(View.VISIBLE);
		}else{
			media_layout_vote.setVisibility(View.GONE);
		}


		ImageLoader.getInstance().displayImage(posterURL, iv_item_image,
				option);

		//视频图片的私有化处理。

		//获取线性布局，获取px值。
		float width = (BaseApplication.getInstance().resolution_x - DeviceUtil
				.dip2px(context, 28)) / 2.0F;

		//计算宽高比
		int image_height = this.computeVideoViewHeight((int) width,
				0.5625F);

		// Example: with resolution_x 1080 and dip2px(28) returning 84, width is (1080 − 84) / 2 =
		// 498, and 498 × 0.5625 = 280.125 truncates to a 280 px height; the image fills the
		// parent's width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, image_height);

		//设置图片的参数。
		iv_item_image.setLayoutParams(params);

		// A new listener is attached on every bind because a reused row may now show a different
		// media; the final media captured here is the one voted on.
		media_layout_vote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recorded before voteMedia runs, so getCurrentMediaId already returns this id
				// during and after that call.
				mediaId = media.getMediaId();
				((ImageView)v.findViewById(R.id.media_iv_vote)).setImageResource(R.drawable.ico_btn_vote_while);
				//点击弹框
				LogicAct.voteMedia(mHandler,context,mediaId,actId);
			}
		});
		return convertView;
	}

	//获取当前要投票页的mediaId
	public String getCurrentMediaId() {
		return mediaId;
	}

	//计算视频高度
	private int computeVideoViewHeight(int width, float proportion) {
		// The int cast drops the fractional pixels rather than rounding them.
		int height = (int) ((float) width * proportion);
		return height;
	}
}
