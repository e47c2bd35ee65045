/*
 * Decides each row's look and tap action from one state value, then keeps the row's icon and its
 * Program in step with the reservation server. getView gets the state for each row from
 * DateUtil.relativeCurrentSysTime. It uses that state to pick the icon and colours, and the click
 * listener captures the same value to choose the action. A tap on an upcoming row posts a reserve
 * or cancel request. On success, the callback updates that row's ImageView, the local record
 * through ReservationUtil, and the Program's operationId, which the next tap reads to choose
 * reserve or cancel. select_position is rewritten as rows are bound, so it reflects the last
 * highlighted row drawn.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.FollowerId;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.ReservationUtil;
import com.pelnovel.snm.util.T;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Schedule list for the player. Each row shows start time, name and a state icon. Tapping an
 * upcoming row reserves it or cancels its reservation; tapping a live or past row sends message
 * what 15 to the handler (the players' switch-programme case).
 */
public class PlayerProgramAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Program> programs;
	private Context context;
	private Handler handler;
	/**
	 * When empty, every live row is highlighted and no past row is; otherwise only the row whose
	 * programId equals it is highlighted, live or past.
	 */
	private String programId;// 需要播放的节目id
	private static final String TAG = "PlayerProgramAdapter";
	/**
	 * Stays -1 until getView highlights a row or a caller sets it; afterwards it holds whichever
	 * position was last highlighted or set.
	 */
	private int select_position = -1;

	private boolean compFlag = false;

	/**
	 * programs may be null; getCount then reports 0 and no row is built.
	 */
	public PlayerProgramAdapter(Context context, ArrayList<Program> programs,
								String programId, Handler handler) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.programs = programs;
		this.handler = handler;
		this.programId = programId;
	}
	public void setProgramId( String programId) {
		this.programId = programId;
	}
	/**
	 * Only swaps the reference; the list redraws with the new data once notifyDataSetChanged is
	 * called.
	 */
	public void setPrograms( ArrayList<Program> programs) {
		this.programs = programs;
	}

	public int getSelectPosition() {
		return select_position;
	}

	public void setSelectPosition(int select_position) {
		this.select_position = select_position;
	}

	@Override
	public int getCount() {
		return (null == programs ? 0 : programs.size());
	}

	@Override
	public Object getItem(int position) {
		return programs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.player_program_item,
					parent, false);
		}
		final TextView program_time_tv = ViewHolder.get(convertView,
				R.id.program_time_tv);
		final TextView program_name_tv = ViewHolder.get(convertView,
				R.id.program_name_tv);
		final ImageView program_state_iv = ViewHolder.get(convertView,
				R.id.program_state_iv);

		final Program program = programs.get(position);

		program_time_tv.setText(DateUtil.getDateToTime(program.getStartTime()));
		program_name_tv.setText(program.getProgramName());

		// A non-empty operationId marks a program this user has reserved; it picks the green icon
		// below and makes a tap cancel instead of reserve.
		boolean comp;
		if (TextUtils.isEmpty(program.getOperationId())) {
			comp = false;
		} else {
			comp = true;
		}

		// 0：未开始，1：正在播放，2：已播放
		final int state = DateUtil.relativeCurrentSysTime(
				program.getStartTime(), program.getEndTime());
		if (state == 0) {
			if (comp) {
				program_state_iv.setImageResource(R.drawable.live_img_order_green);
			} else {
				program_state_iv.setImageResource(R.drawable.live_img_order_grap);
			}

			program_time_tv.setTextColor(Color.WHITE);
			program_name_tv.setTextColor(Color.WHITE);
		} else if (state == 1) {
			// 节目正在播放
			if (TextUtils.isEmpty(programId)|| program.getProgramId().equals(programId)) {
				program_state_iv.setImageResource(R.drawable.playing);
				program_time_tv.setTextColor(context.getResources().getColor(
						R.color.green));
				program_name_tv.setTextColor(context.getResources().getColor(
						R.color.green));
				// Set as a side effect of binding, so it changes only when this row is actually
				// drawn.
				select_position = position;
			} else {
				program_state_iv.setImageResource(R.drawable.live_img_playing_grap);
				program_time_tv.setTextColor(Color.WHITE);
				program_name_tv.setTextColor(Color.WHITE);
			}
		} else if (state == 2) {
			// Mirror of the live case: with an empty programId every past row stays gray, and only
			// the past row matching programId turns green and becomes the selected position.
			if (TextUtils.isEmpty(programId) || !program.getProgramId().equals(programId)) {
				program_state_iv.setImageResource(R.drawable.live_img_played_grap);
				program_time_tv.setTextColor(Color.WHITE);
				program_name_tv.setTextColor(Color.WHITE);
			} else {
				program_state_iv.setImageResource(R.drawable.back_play_selected_green);
				program_time_tv.setTextColor(context.getResources().getColor(
						R.color.green));
				program_name_tv.setTextColor(context.getResources().getColor(
						R.color.green));
				select_position = position;
			}
		}

		// A new listener is set on every bind because convertView is recycled; state and program
		// are captured from this bind, so a row keeps acting on its old state until it is rebound.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == 0) {
					if (!TextUtils.isEmpty(program.getOperationId())) {
						cancelProgram(program, program_state_iv);
					} else {
						reservationProgram(program, program_state_iv);
					}
				} else if (state == 2) {
					Message message = new Message();
					message.obj = program;
					// arg1 is 1 for a past program and 0 for a live one; what is 15 in both cases.
					message.arg1 = 1;
					message.what = 15;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.obj = program;
					message.arg1 = 0;
					message.what = 15;
					handler.sendMessage(message);
				}

			}

		});
		// Fixes every row at 50dp, converted to pixels for this device, replacing whatever height
		// the inflated layout gave it.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(context, 50));
		convertView.setLayoutParams(lp);
		return convertView;
	}

	/**
	 * 节目预约
	 */
	private void reservationProgram(final Program program, final ImageView view) {
		// Needs a logged-in user: with no userId it shows a toast and sends no request.
		String userId = BaseApplication.getInstance().getSharePreferenceUtil()
				.getUserId();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		if (!TextUtils.isEmpty(userId)) {
			params.put("userId", userId);
		} else {
			T.showShort(context, "该功能需要登录才能使用");
			return;
		}
		params.put("type", "2");
		// 关注类型 2：关注节目单，sourceId 为 programId
		params.put("sourceType", "2");

		params.put("sourceId", program.getProgramId());
		Log.v(TAG, "resProgramId: " + program.getProgramId() + " "
				+ program.getProgramName());

		HooRequestParams requestParams = new HooRequestParams(params);

		ResponseHandler<FollowerId> handler = new ResponseHandler<FollowerId>(
				FollowerId.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(HooHttpResponse response) {
				// The body is used only when rc is 0; any other rc just logs, leaving the icon and
				// operationId unchanged.
				FollowerId bean = (FollowerId) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				Log.v(TAG, rc + "--" + rm);
				if (rc == 0) {
					compFlag = true;
					T.showShort(context, context.getResources()
							.getString(R.string.str_order)
							+ program.getProgramName()
							+ context.getResources().getString(R.string.str_order_suc));
					ReservationUtil.reservationProgram(context, program);
					view.setImageResource(R.drawable.live_img_ordered);

					// Storing the returned followerId is what makes the next tap on this row call
					// cancelProgram, which sends it back as followerIds.
					program.setOperationId(bean.getFollowerId());
					Log.i("operationId", program.getOperationId());
				} else {
					Log.e(TAG, "rc: " + rc + "--rm: " + rm);
				}
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				compFlag = false;
				Log.e(TAG, context.getResources().getString(R.string.lan_err));
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onEnd() {

			}

		});

		// The post is asynchronous; the row changes only in onSuccess, and onError only logs
		// without telling the user.
		HttpUtil.post(HooPhoneConstant.getURL(50002), requestParams, handler);
	}

	/**
	 * Unlike reservation, a missing userId falls back to subscriberId; if both are empty the
	 * request goes out with neither.
	 */
	private void cancelProgram(final Program program, final ImageView view) {
		// 取消节目预约ID
		String userId = BaseApplication.getInstance().getSharePreferenceUtil()
				.getUserId();
		String subscriberId = BaseApplication.getInstance()
				.getSharePreferenceUtil().getSubscriberId();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		if (!TextUtils.isEmpty(userId)) {
			params.put("userId", userId);
		} else if (!TextUtils.isEmpty(subscriberId)) {
			params.put("subscriberId", subscriberId);
		}
		params.put("followerIds", program.getOperationId());
		HooRequestParams requestParams = new HooRequestParams(params);
		Log.v(TAG, "OperationId: " + requestParams);
		Log.v(TAG, "canProgramId: " + program.getProgramId() + " "
				+ program.getProgramName());
		ResponseHandler<String> handler = new ResponseHandler<String>(
				String.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(HooHttpResponse response) {
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				Log.v(TAG, rc + "--" + rm);
				compFlag = false;
				if (rc == 0) {
					T.showShort(context,
							context.getResources().getString(
									R.string.cancel_order)
									+ program.getProgramName()
									+ context.getResources().getString(
											R.string.cancel_order_suc));
					// On rc 0 the icon reverts, the local record is removed, and operationId
					// becomes an empty string so the next tap reserves again; any other rc shows
					// the server's rm text as a toast.
					view.setImageResource(R.drawable.live_img_order);
					ReservationUtil.cancelreservationProgram(context, program);
					program.setOperationId("");
				} else {
					Log.e(TAG, rm);
					T.showShort(context, rm);
				}
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				compFlag = true;
				Log.e(TAG, context.getResources().getString(R.string.lan_err));
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onEnd() {

			}

		});

		HttpUtil.post(HooPhoneConstant.getURL(50003), requestParams, handler);
	}

}
