/*
 * Draws a list of episodes either as rows with poster, name and play count, or as a grid of
 * episode-number cells. The selected episode, held in current_position, is highlighted green in
 * both modes. The list compares it with the row position, while the grid adds page times 20 to the
 * cell position so each page of 20 cells maps to global indices. When built with a Handler,
 * tapping a grid cell sends that global index to the handler and redraws with the new selection.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Episod;
import com.pelnovel.snm.model.Poster;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EpisodeSelectAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * May be null; getCount then reports no rows.
     */
    private ArrayList<Episod> episodList;
    private boolean isList = false;
    /**
     * Selected episode index. It starts at 0, so the first episode is highlighted until
     * setCurrent_position or a grid tap changes it.
     */
    private int current_position;
    /**
     * Grid page index. The cell position plus page times 20 gives the global index; for example,
     * page 2 and cell 3 give 43.
     */
    private int page;
    private Handler handler;

    public EpisodeSelectAdapter(Context context, ArrayList<Episod> episodList, int page, boolean isList,Handler handler) {
        this.layoutInflater = LayoutInflater.from(context);
        this.episodList = episodList;
        this.isList = isList;
        this.context = context;
        this.page = page;
        this.handler = handler;
    }

    /**
     * Without a handler (PlayerActivity's grid): a cell takes no click of its own, so the grid's
     * item click picks the episode.
     */
    public EpisodeSelectAdapter(Context context, ArrayList<Episod> episodList, boolean isList) {
        // Page 0, so grid positions are used unchanged as global indices.
        this(context, episodList, 0, isList, null);
    }

    /**
     * Takes effect on the next bind of the rows.
     */
    public void setCurrent_position(int current_position) {
        this.current_position = current_position;
        Log.i("EpisodeSelectAdapter","  current_position  = "+ current_position);
    }
    public void setEpisodList(ArrayList<Episod> episodList){
        this.episodList = episodList;
    }
    @Override
    public int getCount() {
        return episodList == null ? 0 : episodList.size();
    }

    @Override
    public Object getItem(int position) {
        return episodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (isList) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.movie_episode_list_item, parent, false);
            }
            RelativeLayout episode_ly = (RelativeLayout) ViewHolder.get(convertView, R.id.episode_ly);
            ImageView episode_iv_poster = (ImageView) ViewHolder.get(convertView, R.id.episode_iv_poster);
            TextView episode_name_tv = (TextView) ViewHolder.get(convertView, R.id.episode_name_tv);
            TextView update_time_tv = (TextView) ViewHolder.get(convertView, R.id.update_time_tv);
            TextView update_tv_watch = (TextView) ViewHolder.get(convertView, R.id.update_tv_watch);
            // The update time is always hidden in list mode.
            update_time_tv.setVisibility(View.GONE);
            Episod episod = episodList.get(position);
            // Shows the first poster. Without one, any pending load into this recycled view is
            // canceled before it is cleared, so an earlier episode's poster cannot arrive later.
            if (episod.getPosterList() != null && episod.getPosterList().size() > 0) {
                ImageLoader.getInstance().displayImage(((Poster) episod.getPosterList().get(0)).getPosterPicUrl(), episode_iv_poster);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(episode_iv_poster);
                episode_iv_poster.setImageDrawable(null);
            }
            episode_name_tv.setText(episod.getEpisodName());
            update_tv_watch.setText(String.format("%s次播放", episod.getWatchingNumber()));
            // Both branches set text and background because a recycled row keeps the previous
            // episode's look.
            if (current_position == position) {
                episode_name_tv.setTextColor(context.getResources().getColor(R.color.green));
                update_tv_watch.setTextColor(context.getResources().getColor(R.color.green));
                episode_ly.setBackgroundResource(R.drawable.btn_green_stroke_shape);
            } else {
                episode_name_tv.setTextColor(Color.WHITE);
                update_tv_watch.setTextColor(context.getResources().getColor(R.color.snm_common_gray_txt));
                episode_ly.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        } else {
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.movie_episode_item, parent, false);
            }
            TextView episode_no = (TextView) ViewHolder.get(convertView, R.id.movie_episode_itemid);
            // Fixes each cell at 60 by 42 dp, converted to pixels for this device, on every bind.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtil.dip2px(context,60),DeviceUtil.dip2px(context,42));
            episode_no.setLayoutParams(params);
            Episod episod = episodList.get(position);
            if (episod != null) {
                episode_no.setText(TextUtils.isEmpty(episod.getEpisodNum()) ? "" : episod.getEpisodNum());
            }
            // For example, with page 1 and current_position 25, the cell at position 5 is
            // highlighted.
            if (current_position == page * 20 + position) {
                episode_no.setTextColor(context.getResources().getColor(R.color.black_txt_color));
                episode_no.setBackgroundResource(R.drawable.bg_green_shape);
            } else {
                episode_no.setTextColor(Color.WHITE);
                episode_no.setBackgroundResource(R.drawable.btn_brown_stroke_shape);
            }
            // The listener is set only when a handler was given; every tap posts message code 0xCF
            // with the global index as obj.
            if (handler != null) episode_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0xCF;
                    msg.obj =  page * 20 + position;
                    handler.sendMessage(msg);
                    // The selection is also updated here so notifyDataSetChanged redraws the
                    // highlight without waiting for the caller.
                    current_position = page * 20 + position;
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }
}
