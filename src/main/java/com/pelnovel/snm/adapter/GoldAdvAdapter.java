/*
 * Supplies ViewPager pages for gold-priced prize recommendations. Each page is inflated fresh for
 * its position, shows the item's name, its gold count and a picture loaded through Universal Image
 * Loader, and opens PrizeDetailActivity with the item's businesId when the picture is tapped. The
 * caller provides the list through setRecommendColls, and the page count is zero while it is null.
 * Pages are added in instantiateItem and removed in destroyItem, and no pager state is saved.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.PrizeDetailActivity;
import com.pelnovel.snm.model.HomeRecommendedBean;
import com.pelnovel.snm.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GoldAdvAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<HomeRecommendedBean> recommendColls;
	private DisplayImageOptions options;

	public ArrayList<HomeRecommendedBean> getRecommendColls() {
		return recommendColls;
	}

	public void setRecommendColls(ArrayList<HomeRecommendedBean> recommendColls) {
		// Only stores the reference; pages already shown change only after the caller runs
		// notifyDataSetChanged.
		this.recommendColls = recommendColls;
	}

	public GoldAdvAdapter(Context context) {
		super();
		this.context = context;
		// One placeholder drawable covers empty URLs, failed loads and loads still in progress.
		// RGB_565 stores 2 bytes per pixel instead of 4, and images are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.poster_bg_homeadv)
				.showImageOnFail(R.drawable.poster_bg_homeadv)
				.showImageOnLoading(R.drawable.poster_bg_homeadv)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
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
		final HomeRecommendedBean bean = recommendColls.get(position);
		final String businesId = bean.getBusinesId();
		View view = LayoutInflater.from(context).inflate(
				R.layout.home_viewpager_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.home_view_img);
		ImageView lable = (ImageView) view.findViewById(R.id.gold_icon_iv);
		// The gold icon is always shown on this pager's pages.
		lable.setVisibility(View.VISIBLE);
		TextView pro_introduce = (TextView) view
				.findViewById(R.id.pro_introduce);
		TextView how_people_join = (TextView) view
				.findViewById(R.id.how_people_join);
		pro_introduce.setText(bean.getRecommendContentName());
		// A gold number of 50 is shown as "50 金币".
		how_people_join.setText(bean.getGoldNumber() + " 金币");
		String pic = ImageUtils.picUrl(bean.getContentPicUrl(), "M");
		ImageLoader.getInstance().displayImage(pic, image, options);
		
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("businesId", businesId);
				intent.putExtras(bundle);
				intent.setClass(context, PrizeDetailActivity.class);
				context.startActivity(intent);
			}
		});

		((ViewPager) container).addView(view, -1, -1);
		// The page view itself is the key object, which is why isViewFromObject compares by
		// identity.
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null saves nothing, and restoreState ignores its input, so the pages are
		// rebuilt from the list.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

}
