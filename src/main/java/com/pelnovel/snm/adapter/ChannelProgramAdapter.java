/*
 * Lists a set of programs, each row showing its start time, its name and a status icon chosen by
 * Tools.relativeCurrentSysTime from the program's start and end times. Results 1 and 2 pick play
 * or played icons whose color depends on programId. Any other result shows a reservation icon,
 * which is green when the program holds an operation id. Tapping the icon of a program for which
 * the helper returns 0 sends a reservation or a cancellation through ServerProxy, and the
 * callbacks update the icon, the local record in ReservationUtil and the item's operation id.
 * compFlag lets only one such request run at a time.
 */
package com.pelnovel.snm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.R;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.model.FollowerId;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.util.ReservationUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ChannelProgramAdapter extends BaseAdapter {
    private static final String TAG = "ChannelProgramListAdapter";

    private Activity activity;
    private ArrayList<Program> list = new ArrayList<Program>();
    /**
     * Scratch values for the row being bound or clicked. getView and the click listener overwrite
     * them each time, so they hold nothing between calls.
     */
    private String startTime;
    private String endTime;
    private String channelOperationId;
    /**
     * True while no reservation or cancellation request is in flight. It is cleared before a
     * request is sent and set again in onSuccess and onError of both callbacks. There is one flag
     * for the whole adapter, so a tap on any row is ignored until the pending request answers.
     */
    private Boolean compFlag = true;
    /**
     * The selected program; null or empty means no row is selected, which draws an airing program
     * in blue.
     */
    private String programId;

    public ChannelProgramAdapter(Activity mActivity) {
        this.activity = mActivity;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<Program> getList() {
        return list;
    }

    public void setList(ArrayList<Program> list) {
        this.list = list;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramId() {
        return programId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelProgramViewHolder holder;
        if (convertView == null) {
            holder = new ChannelProgramViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_channel_program, parent, false);
            holder.channel_program_item_time = (TextView) convertView.findViewById(R.id.channel_program_item_time);
            holder.channel_program_item_name = (TextView) convertView.findViewById(R.id.channel_program_item_name);
            holder.channel_program_status_image = (ImageView) convertView.findViewById(R.id.channel_program_status_image);
            holder.channel_program_status_image_lay = (RelativeLayout) convertView.findViewById(R.id.channel_program_status_image_lay);
            convertView.setTag(holder);
        } else {
            holder = (ChannelProgramViewHolder) convertView.getTag();
        }

        // 绑定数据
        final Program item = (Program) getItem(position);

        startTime = item.getStartTime();
        endTime = item.getEndTime();
        channelOperationId = item.getOperationId();

        // Shows only the start time as HH:mm; see getPlayTime for the fallback.
        holder.channel_program_item_time.setText(getPlayTime(startTime, endTime));
        holder.channel_program_item_name.setText(item.getProgramName());

        switch (Tools.relativeCurrentSysTime(startTime, endTime)) {
            // Result 1 gives the blue play icon and text unless a different program is selected,
            // in which case the row gets the gray playing icon and black text. For example, with
            // programId empty this row is blue.
            case 1:
                if (!TextUtils.isEmpty(programId) && !item.getProgramId().equals(programId)) {
                    holder.channel_program_status_image.setBackgroundResource(R.drawable.live_img_playing_grap);
                    holder.channel_program_item_name.setTextColor(activity.getResources().getColor(
                            R.color.black_txt_color));
                    holder.channel_program_item_time.setTextColor(activity.getResources().getColor(
                            R.color.black_txt_color));
                } else {
                    holder.channel_program_status_image.setBackgroundResource(R.drawable.live_img_play);
                    holder.channel_program_item_name.setTextColor(activity.getResources().getColor(R.color.dynamic_blue));
                    holder.channel_program_item_time.setTextColor(activity.getResources().getColor(R.color.dynamic_blue));
                }
                break;
            // Result 2 gives the blue selected icon and text only when this row is the selected
            // program; otherwise the row gets the gray played icon. With programId empty every
            // such row is gray.
            case 2:
                if (!TextUtils.isEmpty(programId) && item.getProgramId().equals(programId)) {
                    holder.channel_program_status_image.setBackgroundResource(R.drawable.back_play_selected_blue);
                    holder.channel_program_item_name.setTextColor(activity.getResources().getColor(R.color.dynamic_blue));
                    holder.channel_program_item_time.setTextColor(activity.getResources().getColor(R.color.dynamic_blue));
                } else {
                    holder.channel_program_status_image.setBackgroundResource(R.drawable.live_img_played_grap);
                    holder.channel_program_item_name.setTextColor(activity.getResources().getColor(R.color.black_txt_color));
                    holder.channel_program_item_time.setTextColor(activity.getResources().getColor(R.color.black_txt_color));
                }
                break;
            // For any other result the text is black and the icon shows whether the item holds a
            // reservation: green with an operation id and gray without. The reservation calls
            // change that id, so the icon follows it.
            default:
                holder.channel_program_item_name.setTextColor(activity.getResources().getColor(R.color.black_txt_color));
                holder.channel_program_item_time.setTextColor(activity.getResources().getColor(R.color.black_txt_color));
                if (TextUtils.isEmpty(channelOperationId)) {
                    holder.channel_program_status_image.setBackgroundResource(R.drawable.live_img_order_grap);
                } else {
                    holder.channel_program_status_image.setBackgroundResource(R.drawable.live_img_order_green);
                }

                break;
        }

        // Final copies let the listener reach this row's holder and item.
        final ChannelProgramViewHolder clickHolder = holder;

        // A new listener is set on every bind so a recycled row acts on the item it currently
        // shows.
        holder.channel_program_status_image_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Read again from the item at click time because the shared fields may by now hold
                // another row's values.
                startTime = item.getStartTime();
                endTime = item.getEndTime();
                channelOperationId = item.getOperationId();
                Log.v("newOperationId", channelOperationId);

				/*
                 将节目状态按 将要播放 状态处理
				 */
                if (0 == Tools.relativeCurrentSysTime(startTime, endTime)
                        && compFlag) {
                    // Cleared before the request goes out, so further taps on this or any row do
                    // nothing until a callback sets it back.
                    compFlag = false;
					/*
					 如果并没有预约的情况
					 */
                    if (TextUtils.isEmpty(channelOperationId)) {
                        // No operation id means no reservation yet, so the tap reserves; otherwise
                        // it cancels the reservation named by that id.
                        reservationProgram(item, clickHolder);
                    } else {
                        cancelProgram(item, clickHolder);
                    }

                }
            }
        });
        return convertView;
    }

    public static class ChannelProgramViewHolder {
        public RelativeLayout channel_program_status_image_lay;
        public ImageView channel_program_status_image;
        TextView channel_program_item_time;
        TextView channel_program_item_name;
    }

    /**
     * Cancels the reservation named by the item's operation id. On rc 0 it shows a toast and the
     * gray reservation icon, removes the local record, and empties the operation id so the next
     * tap reserves again. Any other rc shows the server message rm. A transport error only
     * re-enables taps and logs.
     */
    private void cancelProgram(final Program item, final ChannelProgramViewHolder holder) {
        ServerProxy.cancelProgram(activity, item.getOperationId(), new OnHttpResponseListener() {
            @Override
            public void onSuccess(HooHttpResponse hooHttpResponse) {
                ResponseHeader head = hooHttpResponse.getHeader();
                final int rc = head.getRc();
                final String rm = head.getRm();
                Log.v(TAG, rc + "--" + rm);
                // Reset before rc is checked so success and refusal both re-enable taps.
                compFlag = true;
                if (rc == 0) {
                    T.showShort(activity, activity.getResources().getString(R.string.cancel_order) + item.getProgramName()
                            + activity.getResources().getString(R.string.cancel_order_suc));
                    holder.channel_program_status_image.setBackgroundResource(R.drawable.live_img_order_grap);
                    ReservationUtil.cancelreservationProgram(activity, item);
                    item.setOperationId("");
                } else {
                    Log.e(TAG, rm);
                    T.showShort(activity, rm);
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onError(int i, Throwable throwable, String s) {
                compFlag = true;
                Log.e(TAG, activity.getResources().getString(R.string.lan_err));

            }

            @Override
            public void onProgress(int i, int i2) {

            }
        });

    }

    /**
     * Reserves by program id. On rc 0 it shows a toast, stores the local record and shows the
     * green icon. It then saves the FollowerId from the body as the operation id, which is what
     * cancelProgram later sends. Any other rc is only logged.
     */
    private void reservationProgram(final Program item, final ChannelProgramViewHolder holder) {
        ServerProxy.reservationProgram(activity, item.getProgramId(), new OnHttpResponseListener() {
            @Override
            public void onSuccess(HooHttpResponse hooHttpResponse) {
                FollowerId reservationId = (FollowerId) hooHttpResponse.getBody();
                ResponseHeader head = hooHttpResponse.getHeader();
                final int rc = head.getRc();
                final String rm = head.getRm();
                Log.v(TAG, rc + "--" + rm);
                compFlag = true;
                if (rc == 0) {
                    T.showShort(activity, activity.getResources().getString(R.string.str_order) + item.getProgramName()
                            + activity.getResources().getString(R.string.str_order_suc));
                    ReservationUtil.reservationProgram(activity, item);
                    holder.channel_program_status_image.setBackgroundResource(R.drawable.live_img_order_green);
                    item.setOperationId(reservationId.getFollowerId());
                    Log.i("operationId", item.getOperationId());
                } else {
                    Log.e(TAG, "rc: " + rc + "--rm: " + rm);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onError(int i, Throwable throwable, String s) {
                compFlag = true;
                Log.e(TAG, activity.getResources().getString(R.string.lan_err));

            }

            @Override
            public void onProgress(int i, int i2) {

            }
        });
    }

    // 当前系统时间减五分钟，格式 HH:mm
    private String getSysTime() {
        // For example, at 20:03 this returns 19:58; getPlayTime uses it only when the start time
        // cannot be parsed.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        long time = System.currentTimeMillis() - 5 * 60 * 1000;
        String sysTime = sdf.format(new Date(time));
        return sysTime;
    }

    /**
     * Takes the part after the first space of the start time and drops everything from its last
     * colon, so a value shaped like yyyy-MM-dd 20:30:00 gives 20:30. A null time, a missing space
     * or a missing colon throws inside the try, and the method falls back to getSysTime.
     */
    private String getPlayTime(String bTime, String eTime) {
        StringBuffer sb = new StringBuffer();

        try {

            String str[] = bTime.split(" ");
            sb.append(str[1].substring(0, str[1].lastIndexOf(":")));
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            sb.append(getSysTime());
        }
        return sb.toString();
    }
}
