/*
 * Shows one page of episode-number buttons for a player screen, where each page covers 20
 * episodes. The selection is kept as an absolute episode index, page * 20 + position, so only the
 * matching button on the current page is highlighted. Clicking a button posts message 207 with
 * that absolute index to the caller's handler, then moves the local selection and redraws.
 * getNetState reports the connection type separately.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Episod;

import java.util.ArrayList;

public class MovieEpisodeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<Episod> episods;
	/**
	 * Reassigned on every getView call; it holds only the button of the row bound most recently.
	 */
	private TextView episodeView;
	/**
	 * An absolute index across all pages, not a position within this page.
	 */
	private int episod_index;
	private Handler handler;
	/**
	 * The page offset in blocks of 20: page 2, position 3 gives episode index 43.
	 */
	private int page;

	public MovieEpisodeAdapter(Context context, ArrayList<Episod> episods, int episod_index,
			int page,Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.episods = episods;
		this.episod_index = episod_index;
		this.page = page;
		this.handler = handler;
	}

	public void setEpisod_index(int episod_index) {
		// Only the field changes; the caller must call notifyDataSetChanged to move the highlight.
		this.episod_index = episod_index;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.movie_episode_item, parent,false);
		}

		episodeView = (TextView) ViewHolder.get(convertView, R.id.movie_episode_itemid);
		// An empty episode number is shown as an empty label rather than the text "null".
		episodeView.setText((TextUtils.isEmpty(episods.get(position).getEpisodNum())) ? "" : ""
				+ episods.get(position).getEpisodNum());
		// The highlight is chosen on every bind because rows are recycled. With page 1 and
		// episod_index 25, only position 5 gets the selected background and white text.
		if (episod_index == ((page * 20) + position)) {
			episodeView.setBackgroundResource(R.drawable.topbar_btn_bg_shape);
			episodeView.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			episodeView.setBackgroundResource(R.drawable.episode_bg_selector);
			episodeView.setTextColor(mContext.getResources().getColor(R.color.black_txt_color));
		}
		episodeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The handler is told first, with the absolute index as msg.obj. The adapter then
				// updates its own selection and redraws so the new button shows highlighted.
				Message msg = handler.obtainMessage();
				// episode selected
				msg.what = 207;
				msg.obj = (page * 20) + position;
				handler.sendMessage(msg);
				episod_index = (page * 20) + position;
				notifyDataSetChanged();
			}
		});
		// Every row is forced to 60 x 42 dp, whatever size the inflated layout gives it.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				DeviceUtil.dip2px(mContext, 60), DeviceUtil.dip2px(mContext, 42));
		convertView.setLayoutParams(params);
		return convertView;
	}

	/**
	 * Mobile is checked before Wi-Fi, so the result is 1 when both are connected, 0 for Wi-Fi only
	 * and 2 when neither is.
	 */
	public int getNetState() {
		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		if (mobile == NetworkInfo.State.CONNECTED) {
			return 1;
		} else if (wifi == NetworkInfo.State.CONNECTED) {
			return 0;
		} else {
			return 2;
		}

	}

}
