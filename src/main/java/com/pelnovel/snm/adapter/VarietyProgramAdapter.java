/*
 * Binds a list of Media items to rows of the item_vod_sub_3 layout, showing each item's name, its
 * last-episode tip when present, and its first poster. The image display options come from the
 * caller, so placeholders and caching depend on what the creator passes in.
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

public class VarietyProgramAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<Media> medias;
	private DisplayImageOptions options;

	public VarietyProgramAdapter(Context context,ArrayList<Media> medias,DisplayImageOptions options) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.medias = medias;
		this.options = options;
	}

	@Override
	public int getCount() {
		// Zero rows for a null list keeps the list view from calling getItem or getView on it.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_vod_sub_3,parent, false);
		}
		ImageView iv_item_image = ViewHolder.get(convertView,R.id.iv_item_image);
		TextView tv_item_update_time = ViewHolder.get(convertView,R.id.tv_item_update_time);
		TextView tv_item_name = ViewHolder.get(convertView,R.id.tv_item_name);

		Media media = medias.get(position);
		tv_item_name.setText(media.getMediaName());
		// The tip view is hidden for an empty or null tip and explicitly shown otherwise, since a
		// recycled row may still be GONE from its last item.
		if(TextUtils.isEmpty(media.getLastEpisodTip())){
			tv_item_update_time.setVisibility(View.GONE);
		}else{
			tv_item_update_time.setText(media.getLastEpisodTip());
			tv_item_update_time.setVisibility(View.VISIBLE);
		}
		ArrayList<Poster> posters = media.getPosterList();
		// Stays null when the item has no posters; ImageLoader then shows the empty-URI image set
		// in options, if any.
		String poster_url = null;
		if (posters!=null&&posters.size()>0) {
			poster_url = posters.get(0).getPosterPicUrl();
		}

		ImageLoader.getInstance().displayImage(poster_url, iv_item_image, options);
		return convertView;
	}

	/**
	 * Scales width by proportion and truncates the result: width 720 and proportion 0.5625 give
	 * 405.
	 */
	private int computeVideoViewHeight(int width, float proportion) {
		int height;
		height = (int) ((width) * proportion);
		return height;
	}
}
