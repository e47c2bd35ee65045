/*
 * Renders a chat conversation in a ListView. Each HooMsgBean row becomes a right-hand bubble when
 * its sender id matches the logged-in user id from shared preferences, and a left-hand bubble for
 * anyone else. getView recycles row views through ViewHolder and, for each message, chooses text,
 * sticker or picture from the content type and shows send progress or failure icons from the
 * status. Avatars and pictures load through the shared ImageLoader with the two option sets built
 * in the constructor. Tapping a picture calls imageBrower, which opens PhotoPagerActivity on that
 * one image; over5min and getSystemTime share one date pattern so a send time can be compared with
 * the current clock.
 */
package com.pelnovel.snm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.PhotoPagerActivity;
import com.pelnovel.snm.model.Photo;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class ChatAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Backing list, set from outside through setDataList and held by reference; null is allowed
	 * and makes getCount report zero rows, and changes only show after notifyDataSetChanged.
	 */
	private ArrayList<HooMsgBean> dataList;
	/**
	 * Avatar options: the default header drawable covers loading, empty URI and failure,
	 * RoundedBitmapDisplayer(360) rounds the image, and RGB_565 uses two bytes per pixel.
	 */
	private DisplayImageOptions options_head;
	/**
	 * Options for stickers and pictures: the poster drawable is the placeholder and fallback, and
	 * no rounding is applied.
	 */
	private DisplayImageOptions options_image;
	
	/**
	 * Preference helper fetched once in the constructor; getView reads the user's own portrait URL
	 * from it.
	 */
	private SharePreferenceUtil share;
	
	/**
	 * Sticker drawables: a sticker code n from 1 to 11 selects ids[n - 1], so the code 0003 shows
	 * the third entry.
	 */
	private int[] ids = {R.drawable.gif0001, R.drawable.gif0002, R.drawable.gif0003, R.drawable.gif0004, R.drawable.gif0005, 
						 R.drawable.gif0006, R.drawable.gif0007, R.drawable.gif0008, R.drawable.gif0009, R.drawable.gif0010, 
						 R.drawable.gif0011};

	public ArrayList<HooMsgBean> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<HooMsgBean> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Both option sets are built once here so every getView call reuses them instead of rebuilding
	 * them per row.
	 */
	public ChatAdapter(Context context) {
		this.mContext = context;
		options_head = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mine_rank_header_def)
		.showImageForEmptyUri(R.drawable.mine_rank_header_def)
		.showImageOnFail(R.drawable.mine_rank_header_def)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
		.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(360)).build();
		
		options_image = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.poster)
		.showImageForEmptyUri(R.drawable.poster)
		.showImageOnFail(R.drawable.poster)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
		.cacheOnDisk(true).build();
		
		share = BaseApplication.getInstance().getSharePreferenceUtil();
	}
	
	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}
	

	@Override
	public Object getItem(int arg0) {
		// Reads dataList directly; the list view only asks for positions from 0 to getCount() - 1,
		// which is no positions when the list is null.
		return dataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates chat_item only when no recycled view is supplied, and stores the holder as the
		// tag to skip the findViewById lookups on reuse. Because rows are reused, each branch
		// below sets the visibility of every view it relies on.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_item, null);
			
			holder.time = (TextView)convertView.findViewById(R.id.chat_item_time);
			
			holder.right = (RelativeLayout)convertView.findViewById(R.id.chat_item_right);
			holder.right_head = (ImageView)convertView.findViewById(R.id.chat_item_right_head);
			holder.right_image = (RelativeLayout)convertView.findViewById(R.id.chat_item_right_image);
			holder.right_image_bg = (ImageView)convertView.findViewById(R.id.chat_item_right_image_bg);
			holder.right_content = (TextView)convertView.findViewById(R.id.chat_item_right_content);
			
			holder.left = (RelativeLayout)convertView.findViewById(R.id.chat_item_left);
			holder.left_head = (ImageView)convertView.findViewById(R.id.chat_item_left_head);
			holder.left_image = (RelativeLayout)convertView.findViewById(R.id.chat_item_left_image);
			holder.left_image_bg = (ImageView)convertView.findViewById(R.id.chat_item_left_image_bg);
			holder.left_content = (TextView)convertView.findViewById(R.id.chat_item_left_content);
			
			holder.right_image_progress = (ProgressBar)convertView.findViewById(R.id.chat_item_right_image_progress);
			holder.right_image_progress_text = (TextView)convertView.findViewById(R.id.chat_item_right_image_progress_text);
			holder.right_image_fail = (ImageView)convertView.findViewById(R.id.chat_item_right_image_fail);
			holder.right_content_progress = (ProgressBar)convertView.findViewById(R.id.chat_item_right_content_progress);
			holder.rihgt_content_fail = (ImageView)convertView.findViewById(R.id.chat_item_right_content_fail);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final HooMsgBean bean = dataList.get(position);
		// over5min throws when the send time does not match its pattern; the catch only prints the
		// trace, so the time label keeps whatever visibility the reused row had.
		try {
			// Example: a message sent at 10:00:00 and a clock reading 10:05:01 give a gap of about
			// 5.02 minutes, so a type-1 row shows its send time; at exactly 10:05:00 the gap is
			// 5.0 and the label is hidden.
			if (over5min(bean.getSendTime(), getSystemTime())) {
				if(bean.getMsgType() == 1){
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(bean.getSendTime());
				}else{
					holder.time.setVisibility(View.GONE);
				}
				
			}else{
				holder.time.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A case-insensitive match with the stored user id draws the message in the right-hand,
		// own-message layout; any other sender goes to the left-hand branch.
		if(bean.getSenderId().equalsIgnoreCase(BaseApplication.getInstance().getSharePreferenceUtil().getUserId())){
			// Only message type 1 is drawn as a bubble; any other type hides both sides and leaves
			// the row empty.
			if(bean.getMsgType() == 1){
				holder.left.setVisibility(View.GONE);
				holder.right.setVisibility(View.VISIBLE);
				holder.right_image_fail.setVisibility(View.GONE);
				
				// The own avatar comes from the stored portrait URL, not from the message bean.
				ImageLoader.getInstance().displayImage(
						share.getPortraitPic(),
						holder.right_head, options_head);
				
				if(bean.getContentType() == 1){
					final String str = bean.getContent();
					// The pattern accepts one backslash followed by exactly four digits, such as
					// \0003; five digits or any other text is treated as plain text.
					String regex = "^\\\\\\d{4}$";
					// Like incoming ones, own sticker numbers outside the ids fall back to text.
					int sticker = Pattern.matches(regex, str) ? Integer.parseInt(str.substring(str.length()-4)) : 0;
					// Example: \0003 parses to 3, passes the 1 to 11 range and shows ids[2]; \0000
					// or \0012 fail the range and fall to the text branch.
					if(sticker >= 1 && sticker <= ids.length){
						final String szTemp = str.substring(str.length()-4);
						holder.right_content.setVisibility(View.GONE);
						holder.right_content_progress.setVisibility(View.GONE);
						holder.rihgt_content_fail.setVisibility(View.GONE);
						holder.right_image.setVisibility(View.VISIBLE);
						// A sticker tap opens the viewer only when the message has status 1, so
						// taps on pending or failed sends do nothing.
						holder.right_image.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(bean.getStatus()==1){
									imageBrower("drawable://" + ids[Integer.parseInt(szTemp)-1]);
								}
							}
						});
						// Stickers never show a percentage, only the spinner while sending or the
						// failure icon.
						holder.right_image_progress_text.setVisibility(View.GONE);
						// Status 0 shows the spinner, status 2 the failure icon, and status 1
						// neither.
						if(bean.getStatus() == 0){//sending
							holder.right_image_progress.setVisibility(View.VISIBLE);
							holder.right_image_fail.setVisibility(View.GONE);
						}else if(bean.getStatus() == 1){
							holder.right_image_progress.setVisibility(View.GONE);
							holder.right_image_fail.setVisibility(View.GONE);
						}else if(bean.getStatus() == 2){
							holder.right_image_progress.setVisibility(View.GONE);
							holder.right_image_fail.setVisibility(View.VISIBLE);
						}
						ImageLoader.getInstance().displayImage("drawable://" + ids[Integer.parseInt(szTemp)-1], holder.right_image_bg, options_image);
					}else{
						// Text path: the sticker views are hidden, and the text's own spinner and
						// failure icon follow the same status codes.
						holder.right_content.setVisibility(View.VISIBLE);
						holder.right_image.setVisibility(View.GONE);
						holder.right_content.setText(bean.getContent());
						
						if(bean.getStatus() == 0){//sending
							holder.right_content_progress.setVisibility(View.VISIBLE);
							holder.rihgt_content_fail.setVisibility(View.GONE);
						}else if(bean.getStatus() == 1){
							holder.right_content_progress.setVisibility(View.GONE);
							holder.rihgt_content_fail.setVisibility(View.GONE);
						}else if(bean.getStatus() == 2){
							holder.right_content_progress.setVisibility(View.GONE);
							holder.rihgt_content_fail.setVisibility(View.VISIBLE);
						}
					}
				}else if(bean.getContentType() == 2){
					holder.right_content.setVisibility(View.GONE);
					holder.right_image.setVisibility(View.VISIBLE);
					holder.right_content_progress.setVisibility(View.GONE);
					holder.rihgt_content_fail.setVisibility(View.GONE);
					if(bean.getStatus() == 0){//sending
						holder.right_image_progress.setVisibility(View.VISIBLE);
						holder.right_image_progress_text.setVisibility(View.VISIBLE);
						holder.right_image_fail.setVisibility(View.GONE);
						holder.right_image_progress_text.setText(Integer.toString(bean.getProgress())+"%");
					}else if(bean.getStatus() == 1){
						holder.right_image_progress.setVisibility(View.GONE);
						holder.right_image_progress_text.setVisibility(View.GONE);
						holder.right_image_fail.setVisibility(View.GONE);
					}else if(bean.getStatus() == 2){
						holder.right_image_progress.setVisibility(View.GONE);
						holder.right_image_progress_text.setVisibility(View.GONE);
						holder.right_image_fail.setVisibility(View.VISIBLE);
					}
					ImageLoader.getInstance().displayImage("file://" + bean.getContent(), holder.right_image_bg, options_image);
					holder.right_image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(bean.getStatus()==1){
								imageBrower("file://" + bean.getContent());
							}
						}
					});
				}
			}else{
				holder.left.setVisibility(View.GONE);
				holder.right.setVisibility(View.GONE);
			}
		}else{
			// Incoming rows load the avatar from the sender logo carried in the message itself.
			if(bean.getMsgType() == 1){
				holder.left.setVisibility(View.VISIBLE);
				holder.right.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						bean.getSenderLogo(),
						holder.left_head, options_head);
				
				if(bean.getContentType() == 1){
					final String str = bean.getContent();
					String regex = "^\\\\\\d{4}$";
					if(Pattern.matches(regex, str)){
						final String szTemp = str.substring(str.length()-4);
						// The same 1 to 11 sticker range as for own messages, written as an index
						// check from 0 to 10 against the eleven ids.
						if(Integer.parseInt(szTemp)-1>=0 && Integer.parseInt(szTemp)-1<11){
							holder.left_content.setVisibility(View.GONE);
							holder.left_image.setVisibility(View.VISIBLE);
							// Incoming stickers open the viewer on any tap, since they have no
							// send status to wait for.
							holder.left_image.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									imageBrower("drawable://" + ids[Integer.parseInt(szTemp)-1]);
								}
							});
							ImageLoader.getInstance().displayImage("drawable://" + ids[Integer.parseInt(szTemp)-1], holder.left_image_bg, options_image);
						}else{
							holder.left_content.setVisibility(View.VISIBLE);
							holder.left_image.setVisibility(View.GONE);
							holder.left_content.setText(str);
						}
					}else{
						holder.left_content.setVisibility(View.VISIBLE);
						holder.left_image.setVisibility(View.GONE);
						holder.left_content.setText(bean.getContent());
					}
				}else if(bean.getContentType() == 2){
					holder.left_content.setVisibility(View.GONE);
					holder.left_image.setVisibility(View.VISIBLE);
					holder.left_image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							imageBrower(bean.getContent());
						}
					});
					ImageLoader.getInstance().displayImage(bean.getContent(), holder.left_image_bg, options_image);
				}
			}else{
				holder.left.setVisibility(View.GONE);
				holder.right.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views; the right_* progress and fail views are only touched for own
	 * messages, as incoming ones carry no send status.
	 */
	static class ViewHolder{
		TextView time;
		
		RelativeLayout right;
		ImageView right_head;
		RelativeLayout right_image;
		ImageView right_image_bg;
		TextView right_content;
		
		RelativeLayout left;
		ImageView left_head;
		RelativeLayout left_image;
		ImageView left_image_bg;
		TextView left_content;
		
		ProgressBar right_image_progress;
		TextView right_image_progress_text;
		ImageView right_image_fail;
		ProgressBar right_content_progress;
		ImageView rihgt_content_fail;
	}
	
	private void imageBrower(String url) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		Photo photo = new Photo();
		photo.setImage_url(url);
		photos.add(photo);
		Intent intent = new Intent();
		intent.setClass(mContext, PhotoPagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", photos);
		intent.putExtra("position", 0);
		intent.putExtra("share", 1);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	
	//判断两个时间是否间隔5分钟
	@SuppressLint("SimpleDateFormat")
	public static boolean over5min(String date1, String date2) throws Exception {
		// Returns true only when date2 is more than five minutes after date1; a negative gap
		// (date1 later) or a gap of exactly five minutes gives false, and either string failing to
		// parse throws ParseException to the caller.
		boolean flag = false;
		// The pattern has no zone and no milliseconds, so both values are read in the default time
		// zone and compared to the second; M and d accept months and days with or without a
		// leading zero.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		Date start = sdf.parse(date1);
		Date end = sdf.parse(date2);
		long cha = end.getTime() - start.getTime();
		if (cha >= 0) {
			// Converts milliseconds to fractional minutes: 301000 ms gives about 5.017, which is
			// over 5.
			double result = cha * 1.0 / (1000 * 60);
			if(result>5){
				flag = true;
			}
		}
		return flag;
	}
	@SuppressLint("SimpleDateFormat")
	public static String getSystemTime(){
		// Formats the current time with the same pattern over5min parses, so the two always
		// round-trip; precision is one second.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-M-d HH:mm:ss"); 
	    Date curDate = new Date(System.currentTimeMillis());
	    String date = formatter.format(curDate);
	    return date;
	}
}
