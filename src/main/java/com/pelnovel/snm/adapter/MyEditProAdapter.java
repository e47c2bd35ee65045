/*
 * Backs a list of Program rows that can be switched into an edit mode with a selection checkbox on
 * each row. Selection is kept in each Program's own choice flag, not in the adapter. The toggle,
 * select-all, count and collect methods all read or write the same beans held in the caller's
 * list. getView binds the name, channel, an activity marker, a poster image, and a day and time
 * cut from the start-time string, then draws the checkbox from the choice flag. Nothing here calls
 * notifyDataSetChanged, so callers must refresh the list after changing the edit mode or the
 * selection.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Program;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MyEditProAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference, so choice-flag changes made here are visible to
     * whoever owns the list.
     */
    private ArrayList<Program> myProBeans ;
    /**
     * Rebuilt from scratch on every getSelectBean call.
     */
    private ArrayList<Program> selectProBeans ;
    private Context mContext ;
    /**
     * Read only in getView, so a change shows up on the next bind of each row.
     */
    private boolean eidtStatus = false;
    /**
     * Reassigned on every getView call and only meaningful for the duration of that call.
     */
    private ViewHolder holder;
    private DisplayImageOptions options;
    public void setEidtStatus(boolean eidtStatus) {
        this.eidtStatus = eidtStatus;
    }
    public MyEditProAdapter(Context mContext,ArrayList<Program> datas,boolean eidtStatus){
        this.mContext = mContext;
        this.myProBeans = datas;
        this.eidtStatus = eidtStatus;
        // The same placeholder drawable covers an empty URI, a failed load and the time while
        // loading. Images are cached in memory and on disk and decoded as RGB_565, which uses 2
        // bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.poster_bg_homeadv)
                .showImageOnFail(R.drawable.poster_bg_homeadv)
                .showImageOnLoading(R.drawable.poster_bg_homeadv)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    public ArrayList<Program> getMyProBeans(){
        return this.myProBeans;
    }
    /**
     * Returns 0 for a null list.
     */
    public int getCheckedCount() {
        int count = 0;
        if (myProBeans != null) {
            for (Program bean : myProBeans) {
                if (bean.isChoice())
                    count++;
            }
        }
        return count;
    }
    /**
     * Flips the choice flag of the item at position and returns the state read back from the bean.
     * The null check covers only null elements; an out-of-range position throws inside getItem.
     */
    public boolean setChecked(int position){
        boolean isCheck = false ;
        Program program = (Program)getItem(position);
        if(program != null) {
            isCheck = program.isChoice() ? false : true;
            program.setChoice(isCheck);
            isCheck  = program.isChoice();
        }
        return isCheck ;
    }

   public boolean isAllChecked(){
       // A null list gives false, and an empty list gives true because 0 == 0.
       return (myProBeans!=null && getCheckedCount() == myProBeans.size());
   }
   /**
    * Sets every bean to the same flag and does nothing on a null list.
    */
   public void selectAll(boolean isSelect){
       if(myProBeans!=null){
           for(Program program : myProBeans){
               program.setChoice(isSelect);
           }
       }
   }
    /**
     * Expects a non-null list and returns beans in list order.
     */
    public ArrayList<Program> getSelectBean(){
        selectProBeans = new ArrayList<Program>();
        for(Program bean : myProBeans){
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
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up once per inflated row and stored in the tag. Recycled rows
        // take them back from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.edit_my_prolist_item,parent,false);
            holder.image = (ImageView)convertView.findViewById(R.id.pro_img);
            holder.pro_name = (TextView)convertView.findViewById(R.id.pro_name);
            holder.play_tv = (TextView)convertView.findViewById(R.id.play_tv);
            holder.img_lay = (RelativeLayout)convertView.findViewById(R.id.img_lay );
            holder.list_select=(ImageView)convertView.findViewById(R.id.list_select);
            holder.pro_time = (TextView)convertView.findViewById(R.id.pro_time);
            holder.pro_play_day = (TextView)convertView.findViewById(R.id.pro_play_day);
            holder.un_long_clickLayout = (RelativeLayout)convertView.findViewById(R.id.un_long_click_lay);
            holder.my_program_activity_image=(ImageView)convertView.findViewById(R.id.my_program_activity_image);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // img_lay is shown only in edit mode.
        if(eidtStatus){
            holder.img_lay.setVisibility(View.VISIBLE);
        }else{
            holder.img_lay.setVisibility(View.GONE);
        }

        Program bean = (Program)getItem(position);
        holder.pro_name.setText(bean.getProgramName());
        holder.play_tv.setText(bean.getChannelName());
        // The marker stays hidden when the flag is empty or "0". Any other value, such as "1",
        // shows it.
        if (!TextUtils.isEmpty(bean.getActivityFlag())) {
            if (bean.getActivityFlag().equalsIgnoreCase("0")) {
                holder.my_program_activity_image.setVisibility(View.GONE);
            } else {
                holder.my_program_activity_image.setVisibility(View.VISIBLE);
            }
        } else {
            holder.my_program_activity_image.setVisibility(View.GONE);
        }

        String poster_url = null;
        // Every poster with a non-empty URL triggers a displayImage call, so the last such URL is
        // the last one requested. For posters [A, "", C], A is requested and then C.
        if(bean.getPosterList().size()>0){
            for(int t=0;t<bean.getPosterList().size();t++){
                if(!TextUtils.isEmpty(bean.getPosterList().get(t).getPosterPicUrl()))  {
                    holder.image.setPadding(0, 0, 0, 0);
                    poster_url = bean.getPosterList().get(t).getPosterPicUrl();
                    ImageLoader.getInstance().displayImage(poster_url,holder.image,options);
                }
            }
            // With no usable poster URL, a null URI makes the loader show the empty-URI
            // placeholder.
            if (poster_url == null) {
                ImageLoader.getInstance().displayImage(null, holder.image, options);
            }
        }
        else{
            // With no posters, a channel logo is inset by 60 pixels on each side. An empty logo
            // URL gets zero padding and the placeholder.
            if(!TextUtils.isEmpty(bean.getChannelPicUrl())){
                holder.image.setPadding(60, 60, 60, 60);
            } else {
                holder.image.setPadding(0, 0, 0, 0);
            }
            ImageLoader.getInstance().displayImage(bean.getChannelPicUrl(),holder.image,options);
        }
        // Assumes a "yyyy-MM-dd HH:mm:ss" layout: characters 5–6 are the month, 8–9 the day, and
        // 11 up to the last three characters give HH:mm. A shorter string throws
        // StringIndexOutOfBoundsException.
        String month = bean.getStartTime().substring(5,7);
        String day = bean.getStartTime().substring(8,10);
        String time = bean.getStartTime().substring(11,bean.getStartTime().length()-3);
        // Month and day are used as cut, so any leading zeros stay.
        holder.pro_play_day.setText(String.format("%s月%s日",month,day));
        holder.pro_time.setText(time);

        // The checkbox is set on every bind so a recycled row never keeps the previous item's
        // state.
        if(bean.isChoice()){
            holder.list_select.setBackgroundResource(R.drawable.person_myprolist_img_checkbox_pressed);
        }else{
            holder.list_select.setBackgroundResource(R.drawable.person_myprolist_img_checkbox_normal);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so the lookups run once per inflated row.
     */
    public static class ViewHolder {
        TextView user_name;
        ImageView un_good_img;
        ImageView has_good_img;
        public RelativeLayout good_lay;
        TextView num_good;
        TextView pro_name;
        TextView introduction;
        ImageView image;
        TextView play_tv;
        ImageView act_img;
        TextView play_tv_click;
        TextView pro_name_click;
        TextView title;
        TextView delete_order;
        public RelativeLayout img_lay;
        ImageView list_select;
        TextView pro_time;
        TextView pro_play_day;
        public RelativeLayout un_long_clickLayout ;
        ImageView my_program_activity_image;
    }
}
