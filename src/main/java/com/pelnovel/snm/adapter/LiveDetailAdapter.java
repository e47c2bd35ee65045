/*
 * Shows a list of Program objects as rows inflated from item_program_vod, reusing each row through
 * a ProgramVodViewHolder kept as the row's view tag. For each row, getView fills in the name, the
 * channel and the watcher-count text. It picks a status drawable from the result of
 * Tools.relativeCurrentSysTime on the program's start and end times. It then loads a poster, or
 * the channel picture, through Universal Image Loader. Callers replace the data with
 * setProgramList and must call notifyDataSetChanged themselves, because the setter does not.
 */
package com.pelnovel.snm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Poster;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

@SuppressLint({ "SimpleDateFormat" })
public class LiveDetailAdapter extends BaseAdapter {
	private static final String TAG = LiveDetailAdapter.class.getSimpleName();
	private Activity activity;
	private ArrayList<Program> programList = new ArrayList<Program>();
	private Handler mHandler = new Handler();
	// Every getView call overwrites these with the row being bound, so they only ever hold the
	// last bound row's values.
	private String channelOperationId;
	private String start, end;
	// The same placeholder drawable is shown for an empty URI, on failure and while loading, so an
	// image view never stays blank during a load.
	private DisplayImageOptions options;
	private String userId;

	public LiveDetailAdapter(Activity activity) {
		super();
		this.activity = activity;
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.poster_bg_homeadv)
				.showImageOnFail(R.drawable.poster_bg_homeadv)
				.showImageOnLoading(R.drawable.poster_bg_homeadv)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// The user id is read once, here, as a String, so a later change to the stored id is not
		// seen by this adapter.
		userId = BaseApplication.getInstance().getSharePreferenceUtil()
				.getUserId();
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public ArrayList<Program> getProgramList() {
		return programList;
	}

	public void setProgramList(ArrayList<Program> programList) {
		// Only the reference is stored: later changes the caller makes to the same list show up
		// here on the next refresh.
		this.programList = programList;
	}

	@Override
	public int getCount() {
		return programList.size();
	}

	@Override
	public Object getItem(int position) {
		return programList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ProgramVodViewHolder holder;
		// A row is inflated only when the list has no recycled view to offer; otherwise the holder
		// from the tag is reused, and every field below must be reset for the new item.
		if (view == null) {
			holder = new ProgramVodViewHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.item_program_vod, parent, false);
			holder.programName = (TextView) view
					.findViewById(R.id.program_vod_program_name);
			holder.program_vod_channel_name = (TextView) view
					.findViewById(R.id.program_vod_channel_name);
			holder.program_vod_next_program = (TextView) view
					.findViewById(R.id.program_vod_next_program);
			holder.program_vod_start_time = (TextView) view
					.findViewById(R.id.program_vod_start_time);
			holder.program_vod_status_image = (ImageView) view
					.findViewById(R.id.program_vod_status_image);
			holder.programPic = (ImageView) view
					.findViewById(R.id.program_vod_image);
			holder.program_vod_status_image_lay = (RelativeLayout) view
					.findViewById(R.id.program_vod_status_image_lay);
			holder.program_vod_channel_img = (ImageView) view
					.findViewById(R.id.program_vod_channel_img);
			view.setTag(holder);
		} else {
			holder = (ProgramVodViewHolder) view.getTag();
		}
		Program program = (Program) getItem(position);
		channelOperationId = program.getOperationId();
		start = program.getStartTime();
		end = program.getEndTime();
		// The position is re-tagged on every bind because a recycled status image would otherwise
		// still carry its previous row's index.
		holder.program_vod_status_image.setTag(position);
		holder.programName.setText(program.getProgramName());
		holder.program_vod_channel_name.setText(program.getChannelName());
		holder.program_vod_start_time.setText(String.format("%s人正在观看",
				program.getWatchingNumber()));
		// These are reset on every bind so a recycled row never keeps a next-program line or a
		// compound drawable from an earlier item.
		holder.program_vod_next_program.setVisibility(View.GONE);
		holder.programName.setCompoundDrawables(null, null, null, null);
		// A status of 1 shows the playing drawable and 2 shows the played drawable. Any other
		// value falls to the order drawables, chosen by whether the program's operation id is
		// empty.
		int status = Tools.relativeCurrentSysTime(start, end);
		if (status == 1) {
			if ("1".equals(program.getIsScreenProjection())) {
				holder.program_vod_status_image
						.setImageResource(R.drawable.live_img_playing);
			} else {
				holder.program_vod_status_image
						.setImageResource(R.drawable.live_img_playing);
			}
		} else if (status == 2) {
			holder.program_vod_status_image
					.setImageResource(R.drawable.live_img_played);
		} else {
			if (TextUtils.isEmpty(channelOperationId)) {
				holder.program_vod_status_image
						.setImageResource(R.drawable.live_img_order);
			} else {
				holder.program_vod_status_image
						.setImageResource(R.drawable.live_img_ordered);
			}
		}
		// A program with posters shows the first one without padding. Otherwise the channel
		// picture goes in the same view with 60 px of padding on each side, or 0 when that URL is
		// empty so the placeholder fills the view. Both branches set the padding because rows are
		// recycled.
		if (program.getPosterList().size() > 0) {
			String url = ((Poster) program.getPosterList().get(0)).getPosterPicUrl();
			ImageLoader.getInstance().displayImage(url, holder.programPic,
					options);
			holder.programPic.setPadding(0, 0, 0, 0);
		} else {
			String url = program.getChannelPicUrl();
			if (!TextUtils.isEmpty(program.getChannelPicUrl())) {
				holder.programPic.setPadding(60, 60, 60, 60);
			} else {
				holder.programPic.setPadding(0, 0, 0, 0);
			}
			ImageLoader.getInstance().displayImage(url, holder.programPic,
					options);
		}
		// The small channel image is loaded on every bind; an empty URL shows the placeholder from
		// the options.
		ImageLoader.getInstance().displayImage(program.getChannelPicUrl(),
				holder.program_vod_channel_img, options);

		return view;
	}

	// Holds the looked-up child views of one row so findViewById runs only when the row is first
	// inflated.
	static class ProgramVodViewHolder {
		TextView programName;
		TextView program_vod_channel_name;
		TextView program_vod_next_program;
		TextView program_vod_start_time;
		ImageView program_vod_status_image;
		ImageView programPic;
		RelativeLayout program_vod_status_image_lay;
		ImageView program_vod_channel_img;
	}

}
