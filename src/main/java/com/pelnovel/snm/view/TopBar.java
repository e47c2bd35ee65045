/*
 * Wraps an inflated top-bar layout and lets callers fill its title, centre texts, return area,
 * left image and right-hand text, images and menu by id. Each setter finds its child view under
 * the held root, then sets text, image, listener or visibility. Some setters look the child up on
 * every call, while the right text, right images and menu cache the first lookup in a field and
 * reuse it. Nothing is shown until a setter makes it visible, so the bar shows only what its
 * caller asked for.
 */
package com.pelnovel.snm.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class TopBar {

	/**
	 * Root of the bar; every child lookup searches only this view's subtree.
	 */
	private View view;
	private LinearLayout left_return;
	private TextView center_title;
	private LinearLayout center;
	private TextView center_up;
	private TextView center_down;
	private TextView rihght_tv;
	private ImageView left_operator_img;
	private ImageView top_bar_search_img;
	private ImageView top_bar_time_img;
	private ImageView top_bar_menu_img;


	public TopBar(View view) {
		this.view = view;
	}

	public void setVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	/**
	 * Returns null until setTitleText or setTitleTextColor has run, because only those assign the
	 * field.
	 */
	public TextView getCenter_title() {
		return center_title;
	}

	/**
	 * The listener is set on the whole return container, so a tap anywhere in it fires the
	 * callback.
	 */
	public void addReturn(View.OnClickListener onClickListener) {
		left_return = (LinearLayout) view.findViewById(R.id.top_bar_left_return);
		left_return.setOnClickListener(onClickListener);
		left_return.setVisibility(View.VISIBLE);
	}
	
	/**
	 * INVISIBLE keeps the return area's space, so the title does not shift left.
	 */
	public void setLeftViewInvisible() {
		left_return = (LinearLayout) view.findViewById(R.id.top_bar_left_return);
		left_return.setVisibility(View.INVISIBLE);
	}

	/**
	 * The cast requires the title view in the layout to be a HooTextView, or it throws
	 * ClassCastException.
	 */
	public void setTitleText(CharSequence text) {
		center_title = (HooTextView) view
				.findViewById(R.id.top_bar_center_title);
		center_title.setText(text);
		center_title.setVisibility(View.VISIBLE);
	}

	public void setTitleTextColor(int color) {
		center_title = (HooTextView) view
				.findViewById(R.id.top_bar_center_title);
		center_title.setTextColor(color);
		center_title.setVisibility(View.VISIBLE);
	}

	/**
	 * The int is a string resource id, not a number to print.
	 */
	public void setTitleText(int text) {
		center_title = (TextView) view.findViewById(R.id.top_bar_center_title);
		center_title.setText(text);
		center_title.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the listener is set; the centre block becomes visible through setCenter.
	 */
	public void setCenterListener(View.OnClickListener onClickListener) {
		center = (LinearLayout) view.findViewById(R.id.top_bar_center);
		center.setOnClickListener(onClickListener);
	}

	public void setCenterdowntextColor(int color) {
		center_down = (TextView) view.findViewById(R.id.top_bar_center_down);
		center_down.setTextColor(color);
	}

	public void setRightLL(CharSequence text, View.OnClickListener onClickListener) {
		rihght_tv = (TextView) view.findViewById(R.id.top_bar_rihght_tv);
		rihght_tv.setText(text);
		rihght_tv.setVisibility(View.VISIBLE);
		rihght_tv.setOnClickListener(onClickListener);
	}

	public void setRightLL(int resid, View.OnClickListener onClickListener) {
		rihght_tv = (TextView) view.findViewById(R.id.top_bar_rihght_tv);
		rihght_tv.setText(resid);
		rihght_tv.setVisibility(View.VISIBLE);
		rihght_tv.setOnClickListener(onClickListener);
	}
	
	/**
	 * INVISIBLE keeps the text's space in the row, while setRightTvGone uses GONE and frees it.
	 */
	public void setRightTvHide(){
		if(rihght_tv==null) 
			rihght_tv = (TextView) view.findViewById(R.id.top_bar_rihght_tv);
		rihght_tv.setVisibility(View.INVISIBLE);
	}
	public void setRightTvGone(){
		if(rihght_tv==null)
			rihght_tv = (TextView) view.findViewById(R.id.top_bar_rihght_tv);
		rihght_tv.setVisibility(View.GONE);
	}
	/**
	 * Hides the second right image (the one setRightImgSecond fills), not the first.
	 */
	public void setRightImageHide(){
		if (top_bar_time_img==null) {
			top_bar_time_img = (ImageView)view.findViewById(R.id.top_bar_time_img);
		}
		top_bar_time_img.setVisibility(View.INVISIBLE);
	}
	public void setRightFirstImageGone(){
		if(top_bar_search_img==null)
			top_bar_search_img = (ImageView) view.findViewById(R.id.top_bar_search_img);
		top_bar_search_img.setVisibility(View.GONE);
	}
	
	/**
	 * The click listener from an earlier setRightLL call stays in place.
	 */
	public void setRightLL(CharSequence text) {
		if(rihght_tv==null) 
			rihght_tv = (TextView) view.findViewById(R.id.top_bar_rihght_tv);
		rihght_tv.setText(text);
		rihght_tv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The lookup is cached, so later calls reuse the same ImageView and replace its listener and
	 * image.
	 */
	public void setRightImgFirst(int resId, View.OnClickListener onClickListener){
		if (top_bar_search_img==null) {
			top_bar_search_img = (ImageView)view.findViewById(R.id.top_bar_search_img);
		}
		top_bar_search_img.setOnClickListener(onClickListener);
		top_bar_search_img.setVisibility(View.VISIBLE);
		top_bar_search_img.setImageResource(resId);
	}
	
	public void setRightImgFirst(Drawable drawable, View.OnClickListener onClickListener){
		if (top_bar_search_img==null) {
			top_bar_search_img = (ImageView)view.findViewById(R.id.top_bar_search_img);
		}
		top_bar_search_img.setOnClickListener(onClickListener);
		top_bar_search_img.setVisibility(View.VISIBLE);
		top_bar_search_img.setImageDrawable(drawable);
	}
	
	public void setRightImgSecond(int resId, View.OnClickListener onClickListener){
		if (top_bar_time_img==null) {
			top_bar_time_img = (ImageView)view.findViewById(R.id.top_bar_time_img);
		}
		top_bar_time_img.setOnClickListener(onClickListener);
		top_bar_time_img.setVisibility(View.VISIBLE);
		top_bar_time_img.setImageResource(resId);
	}
		
	public void setRightImgSecond(Drawable drawable, View.OnClickListener onClickListener){
		if (top_bar_time_img==null) {
			top_bar_time_img = (ImageView)view.findViewById(R.id.top_bar_time_img);
		}
		top_bar_time_img.setOnClickListener(onClickListener);
		top_bar_time_img.setVisibility(View.VISIBLE);
		top_bar_time_img.setImageDrawable(drawable);
	}
	
	public void setRightTvColor(int color) {
		if(rihght_tv==null) 
			rihght_tv = (TextView) view.findViewById(R.id.top_bar_rihght_tv);
		rihght_tv.setTextColor(color);
	}

	/**
	 * View.setBackground exists from API level 16 on.
	 */
	@SuppressLint("NewApi")
	public void setRightTVBg(Drawable background) {
		if(rihght_tv==null) 
			rihght_tv = (TextView) view.findViewById(R.id.top_bar_rihght_tv);
		rihght_tv.setBackground(background);
	}

	public void setRightTVBg(int resid) {
		if(rihght_tv==null) 
			rihght_tv = (TextView) view.findViewById(R.id.top_bar_rihght_tv);
		rihght_tv.setBackgroundResource(resid);
	}

	/**
	 * Null or empty text hides that line with GONE, since TextUtils.isEmpty accepts null; the
	 * centre container itself is always made visible.
	 */
	public void setCenter(CharSequence upText, CharSequence downText) {
		center = (LinearLayout) view.findViewById(R.id.top_bar_center);
		center_up = (TextView) view.findViewById(R.id.top_bar_center_up);
		center_down = (TextView) view.findViewById(R.id.top_bar_center_down);
		if (!TextUtils.isEmpty(upText)) {
			center_up.setText(upText);
			center_up.setVisibility(View.VISIBLE);
		} else {
			center_up.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(downText)) {
			center_down.setText(downText);
			center_down.setVisibility(View.VISIBLE);
		} else {
			center_down.setVisibility(View.GONE);
		}
		center.setVisibility(View.VISIBLE);
	}

	/**
	 * operator is an image URI loaded through Universal Image Loader, which needs a configuration
	 * set on its singleton first. RGB_565 stores 2 bytes per pixel with no alpha, and results are
	 * cached in memory and on disk.
	 */
	public void setLeftOperator(String operator, View.OnClickListener onClickListener) {
		left_operator_img = (ImageView) view
				.findViewById(R.id.top_bar_left_operator_img);
		ImageLoader.getInstance().displayImage(operator, left_operator_img, new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build());
		left_operator_img.setVisibility(View.VISIBLE);
		left_operator_img.setOnClickListener(onClickListener);
	}

	public void setLeftOperator(int resId, View.OnClickListener onClickListener) {
		left_operator_img = (ImageView) view
				.findViewById(R.id.top_bar_left_operator_img);
		left_operator_img.setImageResource(resId);
		left_operator_img.setVisibility(View.VISIBLE);
		left_operator_img.setOnClickListener(onClickListener);
	}
	
	/**
	 * Gravity, a text size of 10 sp and the background stay on the shared right text view, so
	 * later setRightLL calls keep them. The click listener is cleared.
	 */
	public void setRihghtChannelId(String channelId, int resid) {
		if(rihght_tv==null) 
			rihght_tv = (TextView) view.findViewById(R.id.top_bar_rihght_tv);
		rihght_tv.setText(channelId);
		rihght_tv.setVisibility(View.VISIBLE);
		rihght_tv.setGravity(Gravity.END|Gravity.BOTTOM);
		rihght_tv.setTextSize(10);
		rihght_tv.setBackgroundResource(resid);
		rihght_tv.setOnClickListener(null);
	}
	/**
	 * The cached menu image is shown with the given listener; no image is set, so the layout's own
	 * image stays.
	 */
	public void setRightMenu(View.OnClickListener onClickListener){
		if (top_bar_menu_img==null)top_bar_menu_img = (ImageView)view.findViewById(R.id.top_bar_menu_img);
		top_bar_menu_img.setOnClickListener(onClickListener);
		top_bar_menu_img.setVisibility(View.VISIBLE);
	}

}
