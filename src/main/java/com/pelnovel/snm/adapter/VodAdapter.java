/*
 * Lists Program rows, each showing the program and channel names, the next program's start time
 * and name, a poster, a channel image and a status icon picked from Tools.relativeCurrentSysTime
 * on the start and end times. Tapping the status area either reserves or cancels a reservation
 * through an HTTP post, or opens LiveDetailActivity for the program. A reservation's follower id
 * is kept in the Program's operation id, which drives the ordered or order icon and is sent back
 * when cancelling; each success updates that field and calls notifyDataSetChanged so the rows
 * redraw. The user id is read from shared preferences on creation and again before every request.
 */
package com.pelnovel.snm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.LiveDetailActivity;
import com.pelnovel.snm.model.FollowerId;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.ReservationUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@SuppressLint("SimpleDateFormat")
public class VodAdapter extends BaseAdapter {

    private static final String TAG = "ProgramVodListAdapter";

    /**
     * Starts empty, and getCount calls size on it directly, so setProgramList needs a non-null
     * list.
     */
    private ArrayList<Program> programList = new ArrayList<Program>();

    private Handler mHandler = new Handler();

    /**
     * These are scratch values overwritten by every bindView call and every click. They hold the
     * last row touched, not any row's state, so readers must set them from the item first.
     */
    private String channelOperationId;
    private String start;
    private String end;
    private Activity activity;
    private DisplayImageOptions options;
    private String userId;

    public VodAdapter(Activity activity) {
        super();

        this.activity = activity;
        // Every image state falls back to poster_bg_homeadv. Bitmaps are cached in memory and on
        // disk and decoded as RGB_565, which halves their size against ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.poster_bg_homeadv)//
                .showImageOnFail(R.drawable.poster_bg_homeadv)//
                .showImageOnLoading(R.drawable.poster_bg_homeadv)//
                .cacheInMemory(true).cacheOnDisk(true)//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .imageScaleType(ImageScaleType.EXACTLY)//
                .build();

        // Read here and re-read at the start of each request method, so a login after the adapter
        // is built is still picked up.
        userId = BaseApplication.getInstance().getSharePreferenceUtil().getUserId();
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

    /**
     * Replaces the list without redrawing; call notifyDataSetChanged afterwards.
     */
    public void setProgramList(ArrayList<Program> programList) {
        this.programList = programList;
    }

    /**
     * Sends the user id with the program's current operation id as followerIds. Without a stored
     * user id nothing is sent and only a toast is shown.
     */
    private void cancelProgram(final Program program, final ProgramVodViewHolder holder) {
        userId = BaseApplication.getInstance().getSharePreferenceUtil().getUserId();
        LinkedHashMap<String,String> hashMap = new LinkedHashMap<String, String>();
        if(!TextUtils.isEmpty(userId)) {
	        hashMap.put("userId",
	        		userId);
	        hashMap.put("followerIds", program.getOperationId());
	        
	        HooRequestParams requestParams = new HooRequestParams(hashMap);
	        ResponseHandler<String> handler = new ResponseHandler<String>(String.class);
	        
	        handler.setOnHttpResponseListener(new OnHttpResponseListener() {
				
				@Override
				public void onSuccess(HooHttpResponse response) {
					ResponseHeader header = response.getHeader();
					 int rc = header.getRc();
			         String rm = header.getRm();
			         Log.v(TAG, rc+"--"+rm);
			         // Only rc 0 counts as success; any other code is logged and its rm message
			         // shown as a toast.
			         if (0 == rc) {
			                T.showShort(activity,
			                		activity.getResources().getString(R.string.cancel_order)+program.getProgramName()+
			                		activity.getResources().getString(R.string.cancel_order_suc));
			                // Clearing the program's operation id makes the next redraw show the
			                // order icon.
			                program.setOperationId(null);
			                notifyDataSetChanged();
			                // 取消预定的项目同时删除本地的
			                ReservationUtil.cancelreservationProgram(activity, program);
			                // Ends as an empty string. TextUtils.isEmpty treats null and empty
			                // alike, so the row still shows as not reserved.
			                program.setOperationId("");
			            }else{
			                Log.e(TAG, rm);
			                T.showShort(activity, rm);
			            }
				}
				
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					
				}
				
				// Transport failures only show the lan_err string; the program keeps its operation
				// id and its icon.
				@Override
				public void onError(int statusCode, Throwable error, String content) {
					Log.e(TAG, activity.getResources().getString(R.string.lan_err));
	                T.showShort(activity, R.string.lan_err);
				}
				
				@Override
				public void onEnd() {
				}
				
				@Override
				public void onStart() {
					
				}
			});
	        // The post is asynchronous, so the icon changes only when the success callback runs,
	        // not on the tap itself.
	        HttpUtil.post(HooPhoneConstant.getURL(50003),requestParams,handler);
        }else{
        	T.showShort(activity, "该功能需要登录才能使用");
        }
    }

    //预约节目
    private void reservationProgram(final Program program, final ProgramVodViewHolder holder) {
        // Reserves by posting the user id, fixed type and sourceType values, and the program id as
        // sourceId; the reply body is parsed as a FollowerId. Without a user id only a toast is
        // shown.
        userId = BaseApplication.getInstance().getSharePreferenceUtil().getUserId();
        LinkedHashMap<String,String> hashMap = new LinkedHashMap<String, String>();
        if(!TextUtils.isEmpty(userId)) {
	        hashMap.put("userId",
	        		userId);
	        hashMap.put("type", "2");
	        hashMap.put("sourceType","2");
	        hashMap.put("sourceId",program.getProgramId());
	        Log.v(TAG,"resProgramId: "+program.getProgramId()+" "+program.getProgramName());
	        
	        HooRequestParams requestParams = new HooRequestParams(hashMap);
	        ResponseHandler<FollowerId> handler = new ResponseHandler<FollowerId>(FollowerId.class);
	        
	        handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			
			@Override
			public void onSuccess(HooHttpResponse response) {
				FollowerId body = (FollowerId) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
		         String rm = header.getRm();
		         Log.v(TAG, rc+"--"+rm);
				  // A nonzero rc is only logged here, with no toast, and the program stays
				  // unreserved.
				  if (0 == rc) {
		                T.showShort(activity,
		                		activity.getResources().getString(R.string.str_order)+program.getProgramName()+
		                		activity.getResources().getString(R.string.str_order_suc));
		                ReservationUtil.reservationProgram(activity, program);
		                
		                // The server's follower id is stored on program, so the redraw shows the
		                // ordered icon, and cancelProgram sends it back as followerIds.
		                program.setOperationId(body.getFollowerId());
		                // On redraw, bindView reads the new id and shows live_img_ordered for this
		                // program while its state is neither 1 nor 2.
		                notifyDataSetChanged();
		                Log.i("operationId", program.getOperationId());
		            }else{
		                Log.e(TAG, "rc: "+rc+"--"+"rm: "+rm);
		            }
			}
			
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			
				
			}
			
			@Override
			public void onError(int statusCode, java.lang.Throwable error, String content) {
				Log.e(TAG, activity.getResources().getString(R.string.lan_err));
                T.showShort(activity, R.string.lan_err);
			}
			
			@Override
			public void onEnd() {
				
				
			}
			
			@Override
			public void onStart() {
			
				
			}
		});
        HttpUtil.post(HooPhoneConstant.getURL(50002),requestParams,handler);
        }else{
        	T.showShort(activity, "该功能需要登录才能使用");
        }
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
        return position;
    }

    /**
     * Caches the row's child views so bindView skips findViewById on each rebind; getView stores
     * it as the row view's tag.
     */
    static class ProgramVodViewHolder {
        TextView programName;
        TextView program_vod_channel_name;
        TextView program_vod_next_program;
        TextView program_vod_start_time;
        ImageView programPic;
        ImageView program_vod_status_image;
        ImageView program_vod_channel_img;
        RelativeLayout program_vod_status_image_lay;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new row views get a holder; recycled ones already carry it in their tag, which
        // bindView reads back.
        if (convertView == null) {
            final ProgramVodViewHolder holder = new ProgramVodViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_program_vod, parent, false);
            holder.programName = (TextView) convertView.findViewById(R.id.program_vod_program_name);
            holder.program_vod_channel_name = (TextView) convertView.findViewById(R.id.program_vod_channel_name);
            holder.program_vod_next_program = (TextView) convertView.findViewById(R.id.program_vod_next_program);
            holder.program_vod_start_time = (TextView) convertView.findViewById(R.id.program_vod_start_time);
            holder.program_vod_status_image = (ImageView) convertView.findViewById(R.id.program_vod_status_image);
            holder.programPic = (ImageView) convertView.findViewById(R.id.program_vod_image);
            holder.program_vod_status_image_lay = (RelativeLayout) convertView.findViewById(R.id.program_vod_status_image_lay);
            holder.program_vod_channel_img = (ImageView) convertView.findViewById(R.id.program_vod_channel_img);

            convertView.setTag(holder);
        }
        // Binding runs for new and recycled rows alike, so every field set in bindView is reset
        // each time.
        bindView(convertView, position);
        return convertView;
    }

    private void bindView(View convertView, int position) {
        final ProgramVodViewHolder holder = (ProgramVodViewHolder) convertView.getTag();
        final Program item = (Program) getItem(position);

        // Copies the row's values into the shared fields that the status branch below reads.
        channelOperationId = item.getOperationId();
        start = item.getStartTime();
        end = item.getEndTime();

        // Stores the position of the bound row.
        holder.program_vod_status_image.setTag(position);

        // Prefixes one space, so a program named News shows as ' News'.
        holder.programName.setText(String.format(" %s", item.getProgramName()));
        holder.program_vod_channel_name.setText(item.getChannelName());
        // 设置下一节目的开始时间
        holder.program_vod_start_time.setText(DateUtil.getDateToTime(item.getNextProgramStartTime()));
        // 设置下一节目的名称
        holder.program_vod_next_program.setText(item.getNextProgramName());


        // Value 1 shows live_img_playing and 2 shows live_img_played. Any other value shows
        // live_img_order when no operation id is stored and live_img_ordered otherwise.
        int state = Tools.relativeCurrentSysTime(start, end);
        if (state == 1) {
            Log.v(TAG,"start:"+start+"--end:"+end);

            if("1".equals(item.getIsScreenProjection())){
                holder.program_vod_status_image.setImageResource(R.drawable.live_img_playing);
            }else{
                holder.program_vod_status_image.setImageResource(R.drawable.live_img_playing);
            }
        } else if (state == 2) {
            holder.program_vod_status_image.setImageResource(R.drawable.live_img_played);
        } else {
            if (TextUtils.isEmpty(channelOperationId)) {
                holder.program_vod_status_image.setImageResource(R.drawable.live_img_order);
            } else {
                holder.program_vod_status_image.setImageResource(R.drawable.live_img_ordered);
            }
        }
        // A fresh listener replaces the one from this view's previous row, so a tap acts on the
        // item now bound, captured as item.
        holder.program_vod_status_image_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read from item because binding other rows may have overwritten the shared
                // fields since this row was bound.
                channelOperationId = item.getOperationId();
                start = item.getStartTime();
                end = item.getEndTime();
                // Only state 0 toggles the reservation; every other state, including 1 and 2,
                // opens LiveDetailActivity.
                if(Tools.relativeCurrentSysTime(start, end)==0) {
	                if (TextUtils.isEmpty(channelOperationId)) {
	                    // 预约此节目
	                    reservationProgram(item, holder);
	                }else {
	                    // 取消预约此节目
	                    cancelProgram(item, holder);
	                }
                }else {
                    Intent intent;
						intent= new Intent(activity, LiveDetailActivity.class);
						intent.putExtra("ProgramId", item.getProgramId());
						intent.putExtra("ProgramIptvCode", item.getIptvCode());
						intent.putExtra("screenOriatationType", 2);
						// The whole Program goes in as an extra, which compiles only because
						// Program is Serializable or Parcelable.
						intent.putExtra("programs", item);
						intent.putExtra("TagId", item.getType());
                    activity.startActivity(intent);
                }

            }
        });
        // A row without a poster shows the placeholder and gets no padding reset. getPosterList
        // must not be null.
        if (item.getPosterList().size()>0) {
            String pic = item.getPosterList().get(0).getPosterPicUrl();
            ImageLoader.getInstance().displayImage(pic, holder.programPic,options);
            holder.programPic.setPadding(0, 0, 0, 0);
        } else {
            // A null URI makes ImageLoader show the poster_bg_homeadv empty-URI image from
            // options.
            ImageLoader.getInstance().displayImage(null, holder.programPic, options);
        }

        // The channel image uses the same options, so it also shows poster_bg_homeadv while
        // loading, on failure or without a URL.
        ImageLoader.getInstance().displayImage(item.getChannelPicUrl(), holder.program_vod_channel_img,options);

    }
}
