/*
 * Backs a ViewPager of recommended banners taken from a list of HomeRecommendedBean.
 * instantiateItem inflates a fresh page for each position, adds it to the pager and returns it as
 * the key. destroyItem removes that same view, and isViewFromObject matches the two by identity.
 * Tapping a page's image reports the click and then opens an activity chosen by the bean's
 * recommend type in goByType. The count stays 0 until setRecommendColls supplies a list.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.ActorActivity;
import com.pelnovel.snm.activity.LiveDetailActivity;
import com.pelnovel.snm.activity.MovieDetailActivity;
import com.pelnovel.snm.activity.ShareSdkActivity;
import com.pelnovel.snm.model.HomeRecommendedBean;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.Project;
import com.pelnovel.snm.util.ReportUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MovieAdvAdapter extends PagerAdapter {
	/**
	 * The list set by the caller; it is null until setRecommendColls runs, which getCount treats
	 * as zero pages.
	 */
	private ArrayList<HomeRecommendedBean> recommendColls;
	private Context context;
	private DisplayImageOptions options;
	

	public ArrayList<HomeRecommendedBean> getRecommendColls() {
		return recommendColls;
	}

	public void setRecommendColls(ArrayList<HomeRecommendedBean> recommendColls) {
		// The pager is not notified here; the caller must call notifyDataSetChanged after
		// replacing the list.
		this.recommendColls = recommendColls;
	}

	public MovieAdvAdapter(Context context) {
		this.context = context;
		// The same placeholder covers an empty URI, a failed load and a load in progress.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.poster_bg_homeadv)
				.showImageOnFail(R.drawable.poster_bg_homeadv)
				.showImageOnLoading(R.drawable.poster_bg_homeadv)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();// 创建配置过得DisplayImageOption对象
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return recommendColls == null ? 0 : recommendColls.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Pages are not recycled: each call inflates a new view and creates its own click
		// listener.
		final HomeRecommendedBean rcb = recommendColls.get(position);
		View view = LayoutInflater.from(context).inflate(
				R.layout.vod_main_viewpager_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.home_view_img);
		ImageView home_iv_corner=(ImageView)view.findViewById(R.id.home_iv_corner);
		TextView pro_introduce = (TextView) view
				.findViewById(R.id.pro_introduce);
		ImageLoader.getInstance().displayImage(rcb.getContentPicUrl(), image,
				options);
		pro_introduce.setText(rcb.getRecommendContentName());
		// The corner mark is loaded only when its URL is non-empty, and it uses the loader's
		// default options rather than this adapter's placeholder options.
		if(!TextUtils.isEmpty(rcb.getCornerMarkUrl())){
			home_iv_corner.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(rcb.getCornerMarkUrl(),home_iv_corner);
		}
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The bean is captured as final, so each page's listener always dispatches on the
				// item it was built for.
				goByType(rcb);
			}
		});
		((ViewPager) container).addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}
	
	private void goByType(HomeRecommendedBean rcb){
		// Every click is reported first, even when the type matches no case and nothing opens.
		ReportUtil.reportClick(rcb.getRecommendId(), "2");
		switch (rcb.getRecommendType()) {
		// Types "0" and "1" both open MovieDetailActivity with the business id as mediaId.
		case "0":
		case "1":
			Intent mIntent = new Intent(context,
					MovieDetailActivity.class);
			mIntent.putExtra("mediaId", rcb.getBusinesId());
			context.startActivity(mIntent);
			break;
		case "2":
			Intent channelIntent = new Intent(context,
					LiveDetailActivity.class);
			channelIntent.putExtra("ChannelIptvCode",
					rcb.getIptvCode());
			// ChannelId is added only when non-empty, so the receiving activity sees it as absent
			// rather than empty.
			if (!TextUtils.isEmpty(rcb.getChannelId())) {
				channelIntent.putExtra("ChannelId",
						rcb.getChannelId());
			}
			context.startActivity(channelIntent);
			break;
		case "3":
			Intent programIntent = new Intent(
					context, LiveDetailActivity.class);
			programIntent.putExtra("ProgramId",
					rcb.getProgramId());
			programIntent.putExtra("ProgramIptvCode",
					rcb.getIptvCode());
			// The recommendation's fields are packed into a new Program passed as the "programs"
			// extra. Any Program field not set here keeps whatever the Program constructor gives
			// it.
			Program program = new Program();
			program.setChannelId(rcb.getChannelId());
			program.setChannelName(rcb.getChannelName());
			program.setProgramId(rcb.getProgramId());
			program.setProgramName(rcb.getProgramName());
			program.setStartTime(rcb.getStartTime());
			program.setEndTime(rcb.getEndTime());
			program.setIptvCode(rcb.getIptvCode());
			program.setWatchingNumber(rcb.getWatchingNumber());
			programIntent.putExtra("programs", program);
			programIntent.putExtra("TagId",
					rcb.getProgramType());
			context.startActivity(programIntent);
			break;
		// Type "4" deliberately does nothing, which is the same outcome as any type not listed.
		case "4":
			break;
		case "5":// 推广
			Intent netIntent = new Intent(context,
					ShareSdkActivity.class);
			// The content URL travels both in this bundle, merged in by putExtras, and inside the
			// Project as its link URL.
			Bundle mBundle = new Bundle();
			mBundle.putCharSequence("RecommendContentUrl",
					rcb.getRecommendContentUrl());
			Project project = new Project();
			project.setActLinkUrl(rcb.getRecommendContentUrl());
			project.setActName(rcb.getRecommendContentName());
			project.setActImg(rcb.getContentPicUrl());
			project.setActContent(rcb.getRecommendDesc());
			netIntent.putExtra("project", project);
			netIntent.putExtras(mBundle);
			netIntent.putExtra("mediaId", rcb.getBusinesId());
			context.startActivity(netIntent);
			break;
		// Type "14" opens ActorActivity with the business id and the content name as the title.
		case "14"://演员
			Intent actorIntent = new Intent(context,
					ActorActivity.class);
			actorIntent.putExtra("mediaId",
					rcb.getBusinesId());
			actorIntent.putExtra("titleName",
					rcb.getRecommendContentName());
			context.startActivity(actorIntent);
			break;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}
}
