/*
 * Lists a user's collected media with name, play count and poster, and shows a checkbox layer when
 * edit mode is on. The selection state lives on each Media object through isChoice and setChoice,
 * so getCheckedCount, isAllChecked, selectAll and getSelectBean all read or write the same list
 * items. The caller toggles rows with setChecked and must refresh the list itself after any
 * change.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.model.Poster;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MyCollectProAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Media> selectProBeans;
	private ArrayList<Media> myProBeans;
	/**
	 * Controls only whether the checkbox layer is visible; selection state is kept on each Media
	 * item.
	 */
	private boolean eidtStatus = false;
	/**
	 * One holder field is shared by all rows; it always points at the row bound last.
	 */
	private ViewHolder holder;
	private DisplayImageOptions options;

	public MyCollectProAdapter(Context mContext, ArrayList<Media> data,
			boolean eidtStatus) {
		this.mContext = mContext;
		this.myProBeans = data;
		this.eidtStatus = eidtStatus;
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.poster_bg_homeadv)
				.showImageOnFail(R.drawable.poster_bg_homeadv)
				.showImageOnLoading(R.drawable.poster_bg_homeadv)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	public void setEidtStatus(boolean eidtStatus) {
		this.eidtStatus = eidtStatus;
	}

	public ArrayList<Media> getMyProBeans() {
		return myProBeans;
	}

	public int getCheckedCount() {
		// Counts items whose choice flag is set; with a null list the result is 0.
		int count = 0;
		if (myProBeans != null) {
			for (Media prog : myProBeans) {
				if (prog.isChoice()) {
					count++;
				}
			}
		}
		return count;
	}

	public boolean setChecked(int p) {
		// Flips the item's flag and returns its new value, so a second call on the same row undoes
		// the first.
		Media prog = (Media) getItem(p);
		if (prog != null) {
			prog.setChoice(!prog.isChoice());
			/**
			 * 返回操作后的新状态
			 */
			return prog.isChoice();
		}
		return false;
	}

	/**
	 * 是否全选
	 */
	public boolean isAllChecked() {
		// An empty list counts as all checked, since 0 checked equals size 0.
		return myProBeans != null && getCheckedCount() == myProBeans.size();
	}

	public void selectAll(boolean isAllChecked) {
		// Sets every item to the given state; nothing changes while the list is null.
		if (myProBeans != null) {
			for (Media prog : myProBeans) {
				prog.setChoice(isAllChecked);
			}
		}
	}

	public ArrayList<Media> getSelectBean() {
		// Each call builds a new list, in list order, holding the items whose flag is set when it
		// runs.
		selectProBeans = new ArrayList<Media>();
		for (Media prog : myProBeans) {
			if (prog.isChoice()) {
				selectProBeans.add(prog);
			}
		}
		return selectProBeans;
	}

	@Override
	public int getCount() {
		return myProBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return myProBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_collect, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.pro_img);
			holder.pro_name = (TextView) convertView.findViewById(R.id.pro_name);
			holder.play_tv = (TextView) convertView.findViewById(R.id.play_tv);
			holder.img_lay = (RelativeLayout) convertView
					.findViewById(R.id.img_lay);
			holder.list_select = (ImageView) convertView
					.findViewById(R.id.list_select);
			// The inflated layout params are saved so that a row resized by fixWidthHeightView can
			// be put back when it is reused for another item.
			holder.imageParams = holder.image.getLayoutParams();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches so a recycled row follows the current edit mode.
		if (eidtStatus) {
			holder.img_lay.setVisibility(View.VISIBLE);
		} else {
			holder.img_lay.setVisibility(View.GONE);

		}
		Media bean = (Media) getItem(position);
		holder.pro_name.setText(bean.getMediaName());
		holder.play_tv.setText(String.format("%s次播放", bean.getWatchingNumber()));
		// Only the first poster with a non-empty URL is shown, and the loop breaks after it. Type
		// "2" fixes the image at 114 x 152 dp before loading; other rows keep the inflated params.
		holder.image.setLayoutParams(holder.imageParams);
		// A null URI makes the loader show the empty-URI placeholder, clearing the previous item's
		// image. A row with no usable poster keeps that placeholder.
		ImageLoader.getInstance().displayImage(null, holder.image, options);
		if (bean.getPosterList().size() > 0) {
			for (int i = 0; i < bean.getPosterList().size(); i++) {
				if (!TextUtils.isEmpty(((Poster) bean.getPosterList().get(i))
						.getPosterPicUrl())) {
					String type = ((Poster) bean.getPosterList().get(i)).getPosterType();
					if ("2".equals(type)) {
						fixWidthHeightView(
								114,
								152,
								holder.image);

					}

					String url = ((Poster) bean.getPosterList().get(i)).getPosterPicUrl();
					ImageLoader.getInstance().displayImage(url, holder.image,
							options);
					break;
				}
			}
		}

		// The checkbox background follows the item's flag on every bind, so recycled rows never
		// show a stale check.
		if (bean.isChoice()) {
			holder.list_select
					.setBackgroundResource(R.drawable.person_myprolist_img_checkbox_pressed);
		} else {
			holder.list_select
					.setBackgroundResource(R.drawable.person_myprolist_img_checkbox_normal);
		}
		return convertView;
	}

	private void fixWidthHeightView(int width, int height, ImageView image) {
		// Converts dp to pixels, so 114 x 152 becomes twice that on a 2.0-density screen. New
		// RelativeLayout params carry no rules or margins from the inflated ones.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				DeviceUtil.dip2px(mContext, width),
				DeviceUtil.dip2px(mContext, height));
		image.setLayoutParams(layoutParams);
	}

	/**
	 * Child views and the original image layout params of one row, stored as its tag.
	 */
	public static class ViewHolder {
		ImageView image;
		TextView pro_name;
		TextView play_tv;
		RelativeLayout img_lay;
		ImageView list_select;
		ViewGroup.LayoutParams imageParams;
	}

}
