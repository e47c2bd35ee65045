/*
 * Binds Media items to item_vod_sub_4 rows, showing the name, an optional last-episode tip and a
 * poster. The poster is loaded with the DisplayImageOptions the caller supplied to the
 * constructor.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.model.Poster;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SubListAdapter4 extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private DisplayImageOptions options;
	private ArrayList<Media> medias;

	public SubListAdapter4(Context context, ArrayList<Media> medias,
			DisplayImageOptions options) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.medias = medias;
		this.options = options;
	}

	@Override
	public int getCount() {
		return null == medias ? 0 : medias.size();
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
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_vod_sub_4, parent,
					false);
		}
		ImageView iv_item_image = ViewHolder.get(convertView,
				R.id.iv_item_image);
		TextView sub4_tv_update = ViewHolder.get(convertView,
				R.id.sub4_tv_update);
		TextView tv_item_name = ViewHolder.get(convertView, R.id.tv_item_name);

		Media media = medias.get(position);
		tv_item_name.setText(media.getMediaName());
		// The tip view is shown or hidden on every bind so a recycled row never keeps the previous
		// item's visibility.
		if (TextUtils.isEmpty(media.getLastEpisodTip())) {
			sub4_tv_update.setVisibility(View.GONE);
		} else {
			sub4_tv_update.setVisibility(View.VISIBLE);
			sub4_tv_update.setText(media.getLastEpisodTip());
		}
		// Only the first poster in posterList is used. With a null or empty list, image_url stays
		// null and goes to the loader as is. Universal Image Loader treats that as an empty URI
		// and uses the empty-URI image from options if one is set.
		String image_url = null;
		if (null != media.getPosterList()
				&& media.getPosterList().size() > 0) {
			Poster posterObj = media.getPosterList().get(0);
			image_url = posterObj.getPosterPicUrl();
		}

		ImageLoader.getInstance().displayImage(image_url, iv_item_image,
				options);

		return convertView;
	}

}
