/*
 * Supplies the home banner's ViewPager pages from a list of recommendations. Each page shows the
 * item's name and picture, a corner badge when a badge URL is given, and a participant count for
 * type "9" items. A tap goes through the public open method, which reports the click and then uses
 * recommendType to choose which activity to start and which id to pass it. Type "4" starts a GET
 * for the column's subcategories and opens SubActivity only after a successful, non-empty reply.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.ActVoteActivity;
import com.pelnovel.snm.activity.DetailActivity;
import com.pelnovel.snm.activity.MovieDetailActivity;
import com.pelnovel.snm.activity.ShareSdkActivity;
import com.pelnovel.snm.model.HomeRecommendedBean;
import com.pelnovel.snm.model.Project;
import com.pelnovel.snm.utils.ImageUtils;
import com.pelnovel.snm.util.ReportUtil;
import com.pelnovel.snm.model.Category;
import com.pelnovel.snm.model.CategoryData;
import com.pelnovel.snm.vod.SubActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeAdvAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<HomeRecommendedBean> recommendColls;
	private DisplayImageOptions options;

	public ArrayList<HomeRecommendedBean> getRecommendColls() {
		return recommendColls;
	}

	public void setRecommendColls(ArrayList<HomeRecommendedBean> recommendColls) {
		this.recommendColls = recommendColls;
	}

	public HomeAdvAdapter(Context context) {
		super();
		this.context = context;
		// The same options load both the banner picture and the corner badge, cached in memory and
		// on disk.
		options = new DisplayImageOptions.Builder()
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

		View view = LayoutInflater.from(context).inflate(
				R.layout.home_viewpager_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.home_view_img);
		ImageView lable = (ImageView) view.findViewById(R.id.home_lable);
		TextView pro_introduce = (TextView) view
				.findViewById(R.id.pro_introduce);
		TextView how_people_join = (TextView) view
				.findViewById(R.id.how_people_join);
		
		// Participant counts are shown only for type "9" with a non-empty count, so "120" appears
		// as "120人参与"; every other case hides the view.
		if("9".equals(bean.getRecommendType())){
			if(!TextUtils.isEmpty(bean.getPartakeCount())){
				how_people_join.setVisibility(View.VISIBLE);
				how_people_join.setText(bean.getPartakeCount()+"人参与");
			}else{
				how_people_join.setVisibility(View.GONE);
			}
		}else{
			how_people_join.setVisibility(View.GONE);
		}
		// Each page is freshly inflated, so with no badge URL the badge simply keeps its layout
		// default visibility.
		if(!TextUtils.isEmpty(bean.getCornerMarkUrl())){
			ImageLoader.getInstance().displayImage(bean.getCornerMarkUrl(), lable, options);
			lable.setVisibility(View.VISIBLE);
		}
		// Reads the same item as bean, only through the list again.
		pro_introduce.setText(recommendColls.get(position)
				.getRecommendContentName());
		String pic = ImageUtils.picUrl(recommendColls.get(position)
				.getContentPicUrl(), "M");
		ImageLoader.getInstance().displayImage(pic, image, options);
		
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				open(bean);
			}
		});

		((ViewPager) container).addView(view, -1, -1);
		return view;
	}

	/** Opens what a tapped recommendation links to (the home banner's and ClassifyView's grid). */
	public void open(HomeRecommendedBean bean) {
		// The click is reported before dispatch, for every type, including types that open
		// nothing.
		ReportUtil.reportClick(bean.getRecommendId(),"2");
		if ("9".equals(bean.getRecommendType())) {
			Intent intent = new Intent(context, ActVoteActivity.class);
			// Type "9" passes businesId under the key actId.
			intent.putExtra("actId", bean.getBusinesId());
			context.startActivity(intent);
		}else if ("5".equals(bean.getRecommendType())) {
			Intent intent = new Intent(context, ShareSdkActivity.class);
			Bundle bundle = new Bundle();
			// Type "5" sends the content URL twice, once in the bundle and once inside the Project
			// built from the item's name, picture and description.
			bundle.putCharSequence("RecommendContentUrl", bean.getRecommendContentUrl());
			Project project = new Project();
			project.setActLinkUrl(bean.getRecommendContentUrl());
			project.setActName(bean.getRecommendContentName());
			project.setActImg(bean.getContentPicUrl());
			project.setActContent(bean.getRecommendDesc());
			
			intent.putExtra("project", project);
			// putExtras merges the bundle's keys into the extras, next to "project" and the
			// "mediaId" added below.
			intent.putExtras(bundle);
			intent.putExtra("mediaId", bean.getBusinesId());
			context.startActivity(intent);
		} else if ("4".equals(bean.getRecommendType())) {
			// Navigation for type "4" waits for the network reply; if the request fails, nothing
			// opens.
			getSubVodList(bean.getParentColumnId(),
					bean.getParentColumnName(), bean.getColumnName(),
					bean.getDisplayMode());
		} else if ("3".equals(bean.getRecommendType())) {
			Intent intent = new Intent(context, DetailActivity.class);
			// Types "3" and "2" both open DetailActivity, but "3" passes businesId as ProgramId
			// while "2" passes programId.
			intent.putExtra("ProgramId", bean.getBusinesId());
			context.startActivity(intent);
		} else if ("2".equals(bean.getRecommendType())) {
			Intent intent = new Intent(context, DetailActivity.class);
			intent.putExtra("ProgramId", bean.getProgramId());
			context.startActivity(intent);
		} else if ("0".equals(bean.getRecommendType())
				|| "1".equals(bean.getRecommendType())) {
			// Types "0" and "1" share one target, with businesId as mediaId; any type not listed
			// only gets the click report.
			Intent intent = new Intent(context,
					MovieDetailActivity.class);
			intent.putExtra("mediaId", bean.getBusinesId());
			context.startActivity(intent);
		}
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
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	/**
	 * Fetches the subcategories of categoryId from endpoint 30053 with a GET. Only for result code
	 * 0 with a non-empty list does it open SubActivity, passing the display mode, the parent
	 * column name as title_name, the list as sub_category and the column name.
	 */
	private void getSubVodList(String categoryId, final String CategoryName,
			final String columnName, final String displayMode) {

		ResponseHandler<CategoryData> handler = new ResponseHandler<CategoryData>(
				CategoryData.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				int rc = response.getHeader().getRc();
				String rm = response.getHeader().getRm();
				Log.w("movieAdvAdapter", "成功：" + rc + "," + rm);
				if (rc == 0) {
					CategoryData data = (CategoryData) response.getBody();
					// An empty category list opens nothing, just as a null body does.
					if (data != null && data.getCategoryList().size() > 0) {
						ArrayList<Category> cList = data.getCategoryList();
						Bundle bundle = new Bundle();
						bundle.putString("displayMode",
								displayMode);
						bundle.putString("title_name", CategoryName);
						// ArrayList is Serializable, so the category list can travel in the bundle
						// as it is.
						bundle.putSerializable("sub_category", cList);
						bundle.putString("columnName", columnName);
						Intent intent = new Intent(context, SubActivity.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				} else {
					// Other result codes are only logged, and onError does nothing, so a failed
					// lookup shows the user nothing.
					Log.e("movieAdvAdapter", "失败:" + "RC=" + rc + "RM=" + rm);
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
			}

			@Override
			public void onEnd() {
			}
		});

		// The id is sent as a single categoryId query parameter on the URL, for example
		// categoryId=12.
		String postPara = "categoryId" + "=" + categoryId;
		String url = HooPhoneConstant.getURL(30053)
				+ "?" + postPara;
		Log.w("movieAdvAdapter", "请求中:" + url);
		HttpUtil.get(url, handler);
	}
}
