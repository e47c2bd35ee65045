/*
 * Lists viewing-history entries using the same edit-mode selection scheme as the program list.
 * Each HistoryBean carries its own choice flag, which the count, toggle, select-all and collect
 * methods read or write directly on the caller's list. getView shows the title and a second line:
 * either the insert time or how far the user watched, built from the episode index and the playing
 * time in seconds. Edit mode only shows or hides img_lay on the next bind, and nothing here
 * triggers a refresh.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.HistoryBean;

import java.util.ArrayList;
import java.util.Locale;

public class MyHistoryProAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference.
     */
    private ArrayList<HistoryBean> myProBeans;
    private ArrayList<HistoryBean> selectProBeans;
    private Context mContext;
    private boolean eidtStatus = false;
    private ViewHolder holder;

    public void setEidtStatus(boolean eidtStatus) {
        this.eidtStatus = eidtStatus;
    }

    public MyHistoryProAdapter(Context mContext,ArrayList<HistoryBean> mProBeans,boolean eidtStatus){
        this.mContext = mContext;
        this.myProBeans =mProBeans;
        this.eidtStatus = eidtStatus;
    }

    public ArrayList<HistoryBean> getMyProBeans(){
        return this.myProBeans;
    }

    /**
     * Returns 0 for a null list.
     */
    public int getCheckedCount() {
        int count = 0;
        if (myProBeans != null) {
            for (HistoryBean bean : myProBeans) {
                if (bean.isChoice)
                    count++;
            }
        }
        return count;
    }

    /**
     * Flips the item's flag and returns the new state. An out-of-range position throws inside
     * getItem.
     */
    public boolean setChecked(int position){
        boolean isCheck = false ;
        HistoryBean historyBean = (HistoryBean)getItem(position);
        if(historyBean != null) {
            isCheck = historyBean.isChoice() ? false : true;
            historyBean.setChoice(isCheck);
            isCheck  = historyBean.isChoice();
        }
        return isCheck ;
    }

    /**
     * A null list gives false, and an empty list gives true.
     */
    public boolean isAllChecked(){
        return (myProBeans!=null && getCheckedCount() == myProBeans.size());
    }
    public void selectAll(boolean isSelect){
        if(myProBeans!=null){
            for(HistoryBean historyBean : myProBeans){
                historyBean.setChoice(isSelect);
            }
        }
    }
    /**
     * Expects a non-null list and returns a fresh list in order on each call.
     */
    public ArrayList<HistoryBean> getSelectBean(){
        selectProBeans = new ArrayList<HistoryBean>();
        for(HistoryBean bean : myProBeans){
            if(bean.isChoice()){
                selectProBeans.add(bean);
            }
        }
        return selectProBeans;
    }
    @Override
    public int getCount() {
        // Requires a non-null list.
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
        // Only the four views this layout needs are looked up and cached in the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_history,parent,false);
            holder.pro_name = (TextView)convertView.findViewById(R.id.pro_name);
            holder.play_tv = (TextView)convertView.findViewById(R.id.play_tv);
            holder.img_lay = (RelativeLayout)convertView.findViewById(R.id.img_lay );
            holder.list_select=(ImageView)convertView.findViewById(R.id.list_select);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        if(eidtStatus){
            holder.img_lay.setVisibility(View.VISIBLE);
        }else{
            holder.img_lay.setVisibility(View.GONE);
        }
        HistoryBean bean = (HistoryBean)getItem(position);
        holder.pro_name.setText(bean.getTitle());
        // Type 0 shows "播出于" followed by the insert time as stored. Any other type shows watch
        // progress.
        if (bean.getType() == 0) {
            holder.play_tv.setText(String.format(Locale.CHINA,"播出于%s", bean.getInsertTime()));
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("  观看至");
            //小于0表示没有集数
            if (bean.getEpisode() < 0) {
                //播放时间不少于１分钟时,显示+“分钟”
                if (bean.getPlayingTime() >= 60) {
                    // Integer division drops the remainder, so 150 seconds shows "2分钟". Values
                    // under 60 show as seconds, for example "45秒".
                    sb.append(bean.getPlayingTime() / 60).append("分钟");
                } else {
                    sb.append(bean.getPlayingTime()).append
                            ("秒");
                }
                holder.play_tv.setText(sb.toString());
            } else {
                //第几集
                sb.append("第").append(bean.getEpisode() + 1).append("集").append("第");
                //显示多少分钟
                if (bean.getPlayingTime() >= 60) {
                    sb.append(bean.getPlayingTime() / 60).append("分钟");
                } else {
                    sb.append(bean.getPlayingTime()).append("秒");
                }
                // The episode index is zero-based and shown plus one. Episode 2 with 90 seconds
                // gives "  观看至第3集第1分钟".
                holder.play_tv.setText(sb.toString());
            }
        }

        // Set on every bind so recycled rows never keep the previous item's check state.
        if(bean.isChoice()){
            holder.list_select.setBackgroundResource(R.drawable.person_myprolist_img_checkbox_pressed);
        }else{
            holder.list_select.setBackgroundResource(R.drawable.person_myprolist_img_checkbox_normal);
        }
        return convertView;
    }

    /**
     * Holds only the four views that getView fills.
     */
    public static class ViewHolder {
        TextView pro_name;
        TextView play_tv;
        RelativeLayout img_lay;
        ImageView list_select;
    }
}
