/*
 * Lists comments with the author's avatar, name, text and like count, and lets a logged-in user
 * like one. Tapping a row's like area sends the user to the login screen when no user id is
 * stored, and otherwise calls addcommentLikes, which posts the comment id and user id to the URL
 * from HooPhoneConstant.getURL(20004). On a success code the comment's choice flag is set and the
 * list redraws, so getView shows the count plus one in the highlight color with the pressed button
 * background.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.ReportUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.LoginMobileActivity;
import com.pelnovel.snm.model.Comment;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CommentAdapter extends BaseAdapter {
	
	private final String TAG = "CommentAdapter";
	
	private Context context;
	/**
	 * Held by reference from setComments; may be null, in which case getCount reports no rows.
	 */
	private ArrayList<Comment> comments;
	
	private DisplayImageOptions option;

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	public CommentAdapter(Context context) {
		this.context = context;
		// Avatar options: the default header drawable stands in while loading, for an empty URI
		// and on failure, and RoundedBitmapDisplayer(360) rounds the image.
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mine_rank_header_def)
				.showImageForEmptyUri(R.drawable.mine_rank_header_def)
				.showImageOnFail(R.drawable.mine_rank_header_def)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(360))
				.build();
	}
	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView ==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
			
			holder.image = (ImageView)convertView.findViewById(R.id.user_img);
			holder.name_text  =(TextView)convertView.findViewById(R.id.user_name);
			holder.comment_item  =(TextView)convertView.findViewById(R.id.comment_item);
			holder.jg_text  =(TextView)convertView.findViewById(R.id.num_good);
			// Saves the label's original colors once at inflation so a recycled row whose comment
			// is not liked can be reset to them below.
			holder.jg_default_colors = holder.jg_text.getTextColors();
			holder.yd_button = (ImageButton)convertView.findViewById(R.id.un_good);
			holder.good_lay = (RelativeLayout)convertView.findViewById(R.id.good_lay);
			
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder)convertView.getTag();
		}
		
		final Comment comment =(Comment) getItem(position);
		ImageLoader.getInstance().displayImage(comment.getUserportrait(), holder.image, option);
		holder.name_text.setText(comment.getUserName());
		holder.comment_item.setText(comment.getContent());
		// Label from the stored count; the choice branch below overwrites it when the comment is
		// marked as liked.
		holder.jg_text.setText("赞("+comment.getLikeCount()+")");//初始赞
		// A new listener per bind captures this row's comment, so a recycled view never likes the
		// comment it showed before.
		holder.good_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The user id is read at tap time, so logging in after the list was drawn takes
				// effect without rebuilding it.
				String userId = BaseApplication.getInstance().getSharePreferenceUtil().getUserId();
				if(TextUtils.isEmpty(userId)){
					T.showShort(context, "请登录");
					context.startActivity(new Intent(context, LoginMobileActivity.class));
				}else{
					addcommentLikes(comment.getCommentId(),userId,comment);
				}
			}
		});
		
		// A liked comment shows one more than its stored count: a count of "7" is displayed as
		// 赞(8). parseInt throws if the count is not an integer.
		if(comment.isChoice()){
			int num = Integer.parseInt(comment.getLikeCount());
			holder.jg_text.setText("赞("+(num+1)+")");
			holder.jg_text.setTextColor(context.getResources().getColor(R.color.go_check));
			holder.yd_button.setBackgroundResource(R.drawable.live_det_bg_btn_comment_pressed);
		}else{
			// Color and background are both reset here because a recycled row may still carry the
			// liked styling.
			holder.jg_text.setTextColor(holder.jg_default_colors);
			holder.yd_button.setBackgroundResource(R.drawable.live_det_bg_btn_comment_normal);
		}
		
	
		return convertView;
	}
	
	class ViewHolder{
		private ImageView image;
		private TextView name_text,comment_item,jg_text;
		private ColorStateList jg_default_colors;
		private ImageButton yd_button;
		private RelativeLayout good_lay;
	}
	
	/**
	 * Builds the request with the parameters in insertion order, commentId then userId, and posts
	 * it through HttpUtil.post with a handler that updates the captured comment.
	 */
	private void addcommentLikes(String commentId,String userId,final Comment comment){
 		
 		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
 		params.put("commentId", commentId);
 		params.put("userId", userId);
 		
 		HooRequestParams requestParams = new HooRequestParams(params);
 		ResponseHandler<String> handler = new ResponseHandler<String>(String.class);
 		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

 			@Override
 			public void onStart() {}

 			@Override
 			public void onSuccess(HooHttpResponse r) {
 				
 				 // rc 0 means the like was accepted; the flag is set on the captured comment
 				 // object, which is the instance getView reads from comments, so
 				 // notifyDataSetChanged shows it. Any other rc goes to ReportUtil and no message
 				 // is shown.
 				 int rc =r.getHeader().getRc();
				 String rm =r.getHeader().getRm();
 				if(rc==0){
 					comment.setChoice(true);
 					notifyDataSetChanged();
 				}else{
	         	    ReportUtil.reportTVPlayerError(r, "");
	         	}
 				Log.d(TAG,"增加点赞:"+rc+";"+ rm);
 			}

			@Override
			public void onError(int statusCode,
					Throwable error, String content) {
				// On error only a short toast appears; the comment's choice flag stays unchanged,
				// so the user can tap again.
				T.showShort(context, "点赞失败!");
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				
			}

			@Override
			public void onEnd() {
			}
		 });
 		Log.e(TAG, "请求URL："+HooPhoneConstant.getURL(20004)+"?"+requestParams.toString());
 		HttpUtil.post(HooPhoneConstant.getURL(20004), requestParams, handler);
	}
	

}
