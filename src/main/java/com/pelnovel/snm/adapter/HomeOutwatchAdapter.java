/*
 * Binds a list of program beans to rows showing channel name and code, program name, viewer text,
 * a start-to-end time span, a live progress bar and a poster or channel image. getView either
 * inflates a row and caches its widgets in a ViewHolder stored as the view tag, or takes that
 * holder back from a recycled row. It then fills every widget from the bean at that position. The
 * holder field is overwritten on each call, so it only refers to the row currently being bound.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.Tools;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.HomeOurwatchBean;
import com.pelnovel.snm.utils.ImageUtils;
import com.pelnovel.snm.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeOutwatchAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HomeOurwatchBean> data;

	private DisplayImageOptions options;

	private ViewHolder holder;

	public static class ViewHolder {
		TextView home_channlename;
		TextView introduction;
		TextView who_watch;
		TextView home_time;

		ProgressBar outwatch_program_pb;

		ImageView image;
		TextView program_num;
		
		ImageView act_img;
		TextView title;
		RelativeLayout good_lay;
		RelativeLayout un_long_click;
		RelativeLayout has_long_click;
		TextView user_name;
		TextView pro_name;
		TextView num_good;
		ImageView act_status;
		ImageView has_good_img;
		ImageView un_good_img;
		ImageView un_pro_img;
		CheckBox list_select;
		TextView delete_order;
	}

	public HomeOutwatchAdapter(Context context, ArrayList<HomeOurwatchBean> data) {
		this.mContext = context;
		// Built once and reused for every row. A null or empty URI and a failed load both show the
		// program poster placeholder, RGB_565 halves the memory per pixel compared with ARGB_8888,
		// and images are cached in memory and on disk.
		this.options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.poster_bg_program)
				.showImageOnFail(R.drawable.poster_bg_program).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).build();
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be shown before data is supplied.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_playingwatch_item, null);
			holder.home_channlename = (TextView) convertView.findViewById(R.id.home_channlename);
			holder.who_watch = (TextView) convertView.findViewById(R.id.who_watch);
			holder.home_time = (TextView) convertView.findViewById(R.id.home_time);
			holder.introduction = (TextView) convertView.findViewById(R.id.home_item_introduction);

			holder.outwatch_program_pb = (ProgressBar) convertView.findViewById(R.id.outwatch_program_pb);

			holder.image = (ImageView) convertView.findViewById(R.id.home_item_image);
			holder.program_num = (TextView) convertView.findViewById(R.id.program_num);
			// The id is derived from the position only when the row is inflated, so a recycled row
			// keeps the id of the position it was first created for.
			holder.image.setId(1197957 + position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.introduction.setText(data.get(position).getProgramName());
		holder.home_channlename.setText(data.get(position).getChannelName());
		// With no channel code the badge is GONE, so it takes no layout space.
		if (!TextUtils.isEmpty(data.get(position).getChannelCode())) {
			holder.program_num.setVisibility(View.VISIBLE);
			holder.program_num.setText(data.get(position).getChannelCode());
		} else {
			holder.program_num.setVisibility(View.GONE);
		}
		// Viewer text falls back in order: the watchStb string as is, then the watching count with
		// a suffix, then empty text. Each branch sets the text, so a recycled row never keeps an
		// old value.
		if (!TextUtils.isEmpty(data.get(position).getWatchStb())) {
			holder.who_watch.setText(data.get(position).getWatchStb());
		} else {
			if (!TextUtils.isEmpty(data.get(position).getWatchingNumber())) {
				holder.who_watch.setText(data.get(position).getWatchingNumber() + "人在看");
			} else {
				holder.who_watch.setText("");
			}
		}
		// Times keep the characters from index 11 up to three before the end; for a 19-character
		// value that is indexes 11 to 15, five characters. An empty start clears the text, and the
		// end part is appended after a dash only when it is non-empty.
		if (data.get(position).getStartTime().length() != 0) {
			String time = data.get(position).getStartTime()
					.substring(11, data.get(position).getStartTime().length() - 3);
			holder.home_time.setText(time);
		} else {
			holder.home_time.setText("");
		}
		if (data.get(position).getEndTime().length() != 0) {
			String time = data.get(position).getEndTime().substring(11, data.get(position).getEndTime().length() - 3);
			holder.home_time.append("-" + time);
		}

		String startTime = data.get(position).getStartTime();
		String endTime = data.get(position).getEndTime();

		// Result 1 shows the bar, scaled from start to end. Result 2 hides the bar and sends a
		// refresh broadcast. Any other result hides the bar.
		switch (Tools.relativeCurrentSysTime(startTime, endTime)) {
		case 1:
			holder.outwatch_program_pb.setVisibility(View.VISIBLE);
			// Max and progress come from the same start and end strings, so the filled share of
			// the bar is the progress value over the range.
			holder.outwatch_program_pb.setMax(TimeUtil.getTimeRange(startTime, endTime));
			holder.outwatch_program_pb.setProgress(TimeUtil.getTimeProgress(startTime, endTime));
			break;
		case 2:
			holder.outwatch_program_pb.setVisibility(View.GONE);
			// This broadcast goes out each time a row in this state is bound, including rebinds
			// while scrolling.
			Intent msgintent = new Intent("NCBroadcastProOurwatchUpdate");
			mContext.sendBroadcast(msgintent);
			break;
		default:
			holder.outwatch_program_pb.setVisibility(View.GONE);
			break;
		}
		
		// A poster URL wins over the channel image, which gets 80 pixels of padding on every side.
		// With neither, pic stays null and the empty-URI placeholder from options is shown without
		// padding.
		String pic = null;
		if (null != data.get(position).getPosterList() && 0 != data.get(position).getPosterList().size()) {
			holder.image.setPadding(0, 0, 0, 0);
			pic = ImageUtils.picUrl(data.get(position).getPosterList().get(0).getPosterPicUrl(), "S");
		} else if (!TextUtils.isEmpty(data.get(position).getChannelPicUrl())) { 
			holder.image.setPadding(80, 80, 80, 80);
			pic = data.get(position).getChannelPicUrl();
		} else {
			holder.image.setPadding(0, 0, 0, 0);
		}
		ImageLoader.getInstance().displayImage(pic, holder.image, options);	
		
		return convertView;
	}
}
