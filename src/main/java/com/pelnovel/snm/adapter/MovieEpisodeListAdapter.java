/*
 * Shows episodes as rows with a poster, name, creation date and play count, and highlights the row
 * whose episode id equals the select string. Child views are fetched through ViewHolder.get on
 * each bind. Every visual property is set in both branches so recycled rows carry nothing over.
 * setSelect only stores the new id, and the caller must refresh the list.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Episod;
import com.pelnovel.snm.model.Poster;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MovieEpisodeListAdapter extends BaseAdapter {
	private ArrayList<Episod> episods;
	private LayoutInflater mInflater;
	/**
	 * The id of the selected episode, compared with each row's getEpisodId.
	 */
	private String select;
	private Context context;

	public void setSelect(String select) {
		// Nothing is redrawn here; notifyDataSetChanged is needed to move the highlight.
		this.select = select;
	}

	public MovieEpisodeListAdapter(Context context,
			ArrayList<Episod> episodes, String select) {
		mInflater = LayoutInflater.from(context);
		this.episods = episodes;
		this.select = select;
		this.context = context;
	}

	@Override
	public int getCount() {
		return episods == null ? 0 : episods.size();
	}

	@Override
	public Object getItem(int position) {
		return episods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.movie_episode_list_item, parent,false);
		}
		RelativeLayout episode_ly = (RelativeLayout) ViewHolder.get(
				convertView, R.id.episode_ly);
		ImageView episode_iv_poster = (ImageView) ViewHolder.get(convertView,
				R.id.episode_iv_poster);
		TextView episode_name_tv = (TextView) ViewHolder.get(convertView,
				R.id.episode_name_tv);
		TextView update_time_tv = (TextView) ViewHolder.get(convertView,
				R.id.update_time_tv);
		TextView update_tv_watch = (TextView) ViewHolder.get(convertView,
				R.id.update_tv_watch);
		
		Episod episod = episods.get(position);
		// A null or empty poster list clears the image for this row.
		if (episod.getPosterList() != null && episod.getPosterList().size() > 0) {
			ImageLoader.getInstance().displayImage(
					((Poster) episod.getPosterList().get(0)).getPosterPicUrl(),
					episode_iv_poster);
		} else {
			// Cancelling first stops a slow download started for this view's previous item from
			// landing after the image is cleared.
			ImageLoader.getInstance().cancelDisplayTask(episode_iv_poster);
			episode_iv_poster.setImageDrawable(null);
		}
		episode_name_tv.setText(episod.getEpisodName());
		// keep only the date part of the creation time
		String[] result = episod.getCreateTime().split(" ");
		// Only the text before the first space is shown; a creation time with no space is shown
		// whole.
		update_time_tv.setText(result[0]);
		update_tv_watch.setText(String.format("%s次播放",
				episod.getWatchingNumber()));
		// A match turns the name and play count blue and gives the row a blue stroke background.
		if (select.equals(episod.getEpisodId())) {
			episode_name_tv.setTextColor(context.getResources().getColor(
					R.color.dynamic_blue));
			update_tv_watch.setTextColor(context.getResources().getColor(
					R.color.dynamic_blue));
			episode_ly
					.setBackgroundResource(R.drawable.btn_blue_stroke_shape);
		} else {
			// A non-matching row gets the default colors and a white background, undoing any
			// highlight a recycled row had.
			episode_name_tv.setTextColor(context.getResources().getColor(
					R.color.black_txt_color));
			update_tv_watch.setTextColor(context.getResources().getColor(
					R.color.snm_common_gray_txt));
			episode_ly.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		}
		return convertView;
	}

}
