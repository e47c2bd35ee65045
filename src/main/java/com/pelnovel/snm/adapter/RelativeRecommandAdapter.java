/*
 * Lists recommended media as rows with a poster, name and duration. getView reuses or inflates a
 * row and loads the first poster's URL, if there is one. It also forces the poster height to
 * 0.5625 of half the screen width minus 28dp, so every poster gets the same size. setMedias swaps
 * the list without refreshing the view.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.model.Poster;
import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RelativeRecommandAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<Media> medias;
	/**
	 * The same placeholder covers loading, an empty URI and failure, with EXIF orientation
	 * honoured and both caches on.
	 */
	private DisplayImageOptions option = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.horizontal_poster_default)
	.showImageOnFail(R.drawable.horizontal_poster_default)
	.showImageOnLoading(R.drawable.horizontal_poster_default)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheInMemory(true)
	.cacheOnDisk(true).considerExifParams(true)
	.build();
	private Context context;

	public RelativeRecommandAdapter(Context context,ArrayList<Media> medias) {
		mLayoutInflater = LayoutInflater.from(context);
		this.medias = medias;
		this.context=context;
	}

	public void setMedias(ArrayList<Media> medias) {
		this.medias = medias;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, but getItem and getView index the list directly.
		return medias==null?0:medias.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.relative_recommand_item, null);
		}
		ImageView iv_item_image = ViewHolder.get(convertView,
				R.id.iv_item_image);
		TextView tv_item_time = ViewHolder.get(convertView,
				R.id.tv_item_time);
		TextView tv_item_name = ViewHolder.get(convertView,
				R.id.tv_item_name);

		Media media = medias.get(position);

		tv_item_name.setText(media.getMediaName());

		tv_item_time.setText(media.getDuration());

		// Null when there are no posters, so the loader falls back to the default horizontal
		// poster.
		String posterURL = null;

		ArrayList<Poster> posters = media.getPosterList();

		if(posters != null && posters.size() > 0){
			posterURL = posters.get(0).getPosterPicUrl();
		}

		ImageLoader.getInstance().displayImage(posterURL,
				iv_item_image, option);

		//视频图片的私有化处理。

		//获取线性布局，获取px值。
		float width=(BaseApplication.getInstance().resolution_x-DeviceUtil.dip2px(context,28))/2.0F;

		//计算宽高比
		int image_height = this.computeVideoViewHeight((int)width,0.5625F);

		// Example: resolution_x 720 with 28dp converted to 56 px gives (720 − 56) / 2 = 332 wide,
		// and 332 × 0.5625 = 186.75 cut to a 186 px height; the width follows the parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, image_height);

		//设置图片的参数。
		iv_item_image.setLayoutParams(params);

		return convertView;
	}

	//计算视频高度
	private int computeVideoViewHeight(int width, float proportion) {

		// The float product is cast to int, which drops the fraction.
		int height = (int) ((float) width * proportion);

		return height;
	}
}
