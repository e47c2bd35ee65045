/*
 * Shows ranked users using a view-holder pattern. The first inflation of a row caches its child
 * views in a RankingHolder stored as the view's tag, and later calls reuse that holder. Each row
 * gets a round-cornered portrait, the user's name, gold-coin total and rank, with colors and
 * background reset on every call. The list has no default, so setList must supply a non-null list
 * before the adapter is attached, because getCount reads its size directly.
 */
package com.pelnovel.snm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.snm.model.UserInfo;
import com.pelnovel.snm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class RankingListAdapter extends BaseAdapter {

	private ArrayList<UserInfo> list;
	private Context mContext;
	/**
	 * Holder of the row being bound; it is overwritten on every getView call, so it only means
	 * something within one call.
	 */
	private RankingHolder holder;
	/**
	 * Scratch value that is likewise reused across getView calls.
	 */
	private String picUrl;

	private DisplayImageOptions options;



	public ArrayList<UserInfo> getList() {
		return list;
	}

	/**
	 * Replacing the list does not call notifyDataSetChanged; the caller must do that for the
	 * change to show.
	 */
	public void setList(ArrayList<UserInfo> list) {
		this.list = list;
	}

	public RankingListAdapter(Context mContext) {
		this.mContext = mContext;
		// The portrait placeholder covers loading, an empty URL and failure; the displayer rounds
		// corners with a 360-pixel radius.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mine_rank_header_def)//加载中的默认图
		.showImageForEmptyUri(R.drawable.mine_rank_header_def)
		.showImageOnFail(R.drawable.mine_rank_header_def)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(360))
		.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated view gets a new holder; a reused one already carries its holder
		// as the tag.
		if (convertView == null) {
			holder=new RankingHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_ranking, null);
			holder.user_info_bar = (RelativeLayout) convertView.findViewById(R.id.user_info_bar);
			holder.Ranking_item_user_image=(ImageView) convertView.findViewById(R.id.ranking_item_user_image);
			holder.titleRanking_item_user_name=(TextView) convertView.findViewById(R.id.ranking_item_user_name);
			holder.Ranking_item_user_golden=(TextView) convertView.findViewById(R.id.ranking_item_user_golden);
			holder.Ranking_item_user_rank=(TextView) convertView.findViewById(R.id.ranking_item_user_rank);
			convertView.setTag(holder);
		}else{
			holder = (RankingHolder) convertView.getTag();
		}

		picUrl = list.get(position).getPortraitPic();
		ImageLoader.getInstance().displayImage(picUrl, holder.Ranking_item_user_image,options);
		// The integral value is joined with a space and the coin label, so 120 becomes "120 金币".
		holder.Ranking_item_user_golden.setText(list.get(position).getIntegral()+" 金币");
		holder.Ranking_item_user_rank.setText(list.get(position).getTopNum());
		holder.titleRanking_item_user_name.setText(list.get(position).getCnName());
		// Background and all three text colors are set unconditionally, so every row looks the
		// same whichever view it reuses.
		holder.user_info_bar.setBackgroundResource(R.color.mine_rank_back);
		holder.titleRanking_item_user_name.setTextColor(Color.parseColor("#333333"));
		holder.Ranking_item_user_golden.setTextColor(Color.parseColor("#969696"));
		holder.Ranking_item_user_rank.setTextColor(Color.parseColor("#969696"));
		return convertView;
	}
	private class RankingHolder{
		RelativeLayout user_info_bar;
		ImageView Ranking_item_user_image;
		TextView titleRanking_item_user_name;
		TextView Ranking_item_user_golden;
		TextView Ranking_item_user_rank;
	}

}
