/*
 * Binds a list of channels into rows that show the channel name, its first program as the current
 * one, its second program's start time and name as the next one, a program poster and the
 * channel's own image. getView reads everything from the list set through setList. The channel
 * whose id equals the stored id is drawn in blue and all others in black and gray, so setChannelId
 * changes the highlight on the next bind. Both images load through the shared ImageLoader with the
 * options built in the constructor.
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
import android.widget.TextView;

import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Channel;
import com.pelnovel.snm.model.ProgramEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Channel> list = new ArrayList<Channel>();
    /**
     * Shared by both images: the same placeholder shows while loading, for a null or empty URI and
     * on failure, and results are cached in memory and on disk. RGB_565 uses two bytes per pixel
     * instead of four.
     */
    private DisplayImageOptions options;
    /**
     * Id of the channel to highlight; null or empty highlights no row.
     */
    private String defaultChannelId;



    public ChannelAdapter(Context context, String defaultChannelId) {
        this.mContext = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.poster_bg_homeadv)
                .showImageForEmptyUri(R.drawable.poster_bg_homeadv) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.poster_bg_homeadv) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        this.defaultChannelId = defaultChannelId;

    }

    /**
     * Returns the adapter's own list, so edits made through it show in the rows once the list is
     * redrawn.
     */
    public List<Channel> getList() {
        return list;
    }

    public void setList(ArrayList<Channel> list) {
        this.list = list;
    }

    public void setChannelId(String channelId) {
        this.defaultChannelId = channelId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (null == list) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgramLiveViewHolder holder;
        // Child views are inflated and looked up only for a new row and kept in its tag; recycled
        // rows reuse the cached holder.
        if (convertView == null) {
            holder = new ProgramLiveViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_channel_2, parent, false);
            holder.channelPic = (ImageView) convertView.findViewById(R.id.program_live_channel_image);
            holder.channel_image = (ImageView) convertView.findViewById(R.id.channel_image);
            holder.programName = (TextView) convertView.findViewById(R.id.program_live_program_name);
            holder.channelName = (TextView) convertView.findViewById(R.id.program_live_channel_name);
            holder.program_live_start_time = (TextView) convertView.findViewById(R.id.program_live_start_time);
            holder.program_live_next_program = (TextView) convertView.findViewById(R.id.program_live_next_program);
            convertView.setTag(holder);
        } else {
            holder = (ProgramLiveViewHolder) convertView.getTag();
        }

        Channel channel = list.get(position);
        holder.channelName.setText(channel.getChannelName());

        // Entry 0 of the program list is shown as the current program. The text is cleared
        // otherwise so a recycled row does not keep an earlier channel's program.
        if (channel.getProgramList().size() > 0) {
            holder.programName.setText(((ProgramEx) channel.getProgramList().get(0)).getProgramName());
        } else {
            holder.programName.setText("");
        }

        if (channel.getProgramList().size() > 1) {

            // Entry 1 is the next program, and DateUtil.getDateToTime formats its start time. Both
            // fields are cleared when the channel has fewer than two programs.
            holder.program_live_start_time.setText(DateUtil.getDateToTime(((ProgramEx) channel.getProgramList().get(1)).getStartTime()));
            holder.program_live_next_program.setText(((ProgramEx) channel.getProgramList().get(1)).getProgramName());
        } else {
            holder.program_live_start_time.setText("");
            holder.program_live_next_program.setText("");
        }


        // Colors are set in both branches because a recycled row keeps the colors of the channel
        // it last showed.
        if (!TextUtils.isEmpty(defaultChannelId) && defaultChannelId.equals(channel.getChannelId())) {
            holder.channelName.setTextColor(mContext.getResources().getColor(R.color.dynamic_blue));
            holder.programName.setTextColor(mContext.getResources().getColor(R.color.dynamic_blue));
            holder.program_live_start_time.setTextColor(mContext.getResources().getColor(R.color.dynamic_blue));
            holder.program_live_next_program.setTextColor(mContext.getResources().getColor(R.color.dynamic_blue));

        } else {
            holder.channelName.setTextColor(mContext.getResources().getColor(R.color.black_txt_color));
            holder.programName.setTextColor(mContext.getResources().getColor(R.color.black_txt_color));
            holder.program_live_start_time.setTextColor(mContext.getResources().getColor(R.color.snm_common_gray_txt));
            holder.program_live_next_program.setTextColor(mContext.getResources().getColor(R.color.snm_common_gray_txt));
        }

        // Uses the poster of the first program with a non-empty URL, scanning in list order. A
        // channel with no programs, or with no program poster URL, passes null, which makes the
        // loader show the empty-URI placeholder.
        if (channel.getProgramList().size() > 0) {
            for (int i = 0; i < channel.getProgramList().size(); i++) {
                String poster = ((ProgramEx) channel.getProgramList().get(i)).getPosterUrl();
                if (!TextUtils.isEmpty(poster)) {
                    ImageLoader.getInstance().displayImage(poster, holder.channelPic, options);
                    break;
                } else if (i == channel.getProgramList().size() - 1) {
                    ImageLoader.getInstance().displayImage(null, holder.channelPic, options);
                }
            }
        } else {
            ImageLoader.getInstance().displayImage(null, holder.channelPic, options);
        }
        // The channel's own poster goes to the second image whatever its programs hold.
        ImageLoader.getInstance().displayImage(channel.getPosterUrl(), holder.channel_image, options);
        return convertView;
    }

    /**
     * Caches a row's child views so getView skips findViewById on recycled rows.
     */
    static class ProgramLiveViewHolder {
        ImageView channelPic;
        TextView programName;
        TextView channelName;
        TextView program_live_start_time;
        TextView program_live_next_program;
        ImageView channel_image;

    }

}
