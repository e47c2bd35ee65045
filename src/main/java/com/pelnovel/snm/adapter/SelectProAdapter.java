/*
 * Binds recommended programme entries to rows: a time span, content name, description, channel
 * name, an optional channel code and a poster. The poster URL comes from ImageUtils.picUrl with
 * the flag "S". A progress bar shows only while Tools.relativeCurrentSysTime reports the programme
 * as airing. Views are cached in the nested ViewHolder, attached as the row's tag on first
 * inflation and reused afterwards. Start and end times are cut by fixed offsets, so each must be
 * empty or have its hour-minute part starting at index 11 and followed by three characters.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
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
import com.pelnovel.snm.model.HomeRecommendedBean;
import com.pelnovel.snm.utils.ImageUtils;
import com.pelnovel.snm.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SelectProAdapter extends BaseAdapter{

	private ArrayList<HomeRecommendedBean> data;
	private Context mContext;
	/**
	 * Scratch holder shared across calls and reassigned on every getView call.
	 */
	private ViewHolder holder;
	private DisplayImageOptions options;

	public SelectProAdapter(Context context,ArrayList<HomeRecommendedBean> data) {
		this.mContext=context;
		// The programme placeholder covers loading, an empty URL and failure, with RGB_565 and
		// both caches enabled.
		this.options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.poster_bg_program)
		.showImageOnFail(R.drawable.poster_bg_program)
		.showImageOnLoading(R.drawable.poster_bg_program)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		this.data = data;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			holder=new ViewHolder();
			view=LayoutInflater.from(mContext).inflate(R.layout.home_select_pro_item, null);
			holder.home_time=(TextView) view.findViewById(R.id.home_time);
			holder.channlename= (TextView) view.findViewById(R.id.home_channlename);
			holder.introduction=(TextView) view.findViewById(R.id.home_item_introduction);
			holder.home_item_dec=(TextView) view.findViewById(R.id.home_item_dec);
			holder.image=(ImageView) view.findViewById(R.id.home_item_image);
			holder.sel_program_pb=(ProgressBar) view.findViewById(R.id.sel_program_pb);
			holder.program_num=(TextView) view.findViewById(R.id.program_num);
			holder.image.setId(1197957+position);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		holder.introduction.setText(data.get(position).getRecommendContentName());

		String start =  data.get(position).getStartTime();
		String end = data.get(position).getEndTime();
		
		// 1: 正在播出，2: 已结束
		switch (Tools.relativeCurrentSysTime(start, end)) {
		case 1:
			// While the programme is airing, the bar's max comes from TimeUtil.getTimeRange and
			// its progress from TimeUtil.getTimeProgress, both on the same start and end strings.
			holder.sel_program_pb.setVisibility(View.VISIBLE);
			holder.sel_program_pb.setMax(TimeUtil.getTimeRange(start, end));
			holder.sel_program_pb.setProgress(TimeUtil.getTimeProgress(start, end));	
			break;
		// Ended programs, and any value other than 1, hide the bar.
		case 2:									
			holder.sel_program_pb.setVisibility(View.GONE);
			break;

		default:
			holder.sel_program_pb.setVisibility(View.GONE);					
		}


		// For a value laid out as "yyyy-MM-dd HH:mm:ss" (19 chars), substring(11, 16) yields
		// "HH:mm"; an empty start clears the text so a reused row drops its old time.
		if(data.get(position).getStartTime().length() != 0) {
			String time = data.get(position).getStartTime().substring(11, data.get(position).getStartTime().length() - 3);
			holder.home_time.setText(time);
		} else {
			holder.home_time.setText("");
		}
		// The end time is appended as "-HH:mm", giving "HH:mm-HH:mm"; with an empty start the text
		// begins with the dash, and an empty end leaves just the start.
		if(data.get(position).getEndTime().length() != 0) {
			String time = data.get(position).getEndTime().substring(11, data.get(position).getEndTime().length() - 3);
			holder.home_time.append("-" + time );
		}

		holder.home_item_dec.setText(data.get(position).getRecommendDesc());
		holder.channlename.setText(data.get(position).getChannelName());

		// TextUtils.isEmpty treats null and "" alike, so the channel code view is hidden in both
		// cases.
		if (!TextUtils.isEmpty(data.get(position).getChannelCode())) {
			holder.program_num.setVisibility(View.VISIBLE);
			holder.program_num.setText(data.get(position).getChannelCode());
		} else {
			holder.program_num.setVisibility(View.GONE);
		}

		// The content URL and the "S" flag go to ImageUtils.picUrl, and the result goes to the
		// loader, which falls back to the programme placeholder.
		String pic = ImageUtils.picUrl(data.get(position).getContentPicUrl(), "S");
		ImageLoader.getInstance().displayImage(pic,
				holder.image, options);

		return view;
	}

	/**
	 * Static nested holder, separate from the common ViewHolder utility used by the other
	 * adapters; it is stored as the row tag and cast back when the row is reused.
	 */
	public static class ViewHolder {

		TextView home_time;
		TextView channlename;
		TextView introduction;
		TextView home_item_dec;
		ImageView image;
		TextView num_good;
		TextView pro_name;
		ImageView un_pro_img;
		TextView title;
		TextView user_name;
		ImageView act_img;
		TextView delete_order;
		RelativeLayout un_long_click;
		RelativeLayout has_long_click;
		RelativeLayout good_lay;
		ImageView un_good_img;
		ImageView has_good_img;
		CheckBox list_select;
		ProgressBar sel_program_pb;
		TextView program_num;

	}

}
