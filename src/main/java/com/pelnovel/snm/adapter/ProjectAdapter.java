/*
 * Backs a list of Project rows. The constructor fixes one status value for the whole adapter and
 * builds the image options. getView inflates or reuses a row, labels its status from that shared
 * state, picks a type badge from the project's act type, and loads the project image through
 * ImageLoader. getCount and getItem tolerate a null list, but getView indexes the list directly,
 * so the list must hold an entry for every position the list view asks for.
 */
package com.pelnovel.snm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Project;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 项目列表主页适配器
 */
public class ProjectAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private ArrayList<Project> projectList;
    /**
     * Last selected position; starts at 0, and setSelectItem only refreshes the list when the
     * value actually changes.
     */
    private int selectItem;
    private Context mContext;
    /**
     * One status shared by every row (0 not started, 1 in progress, 2 ended); getView never reads
     * a per-project status.
     */
    int state;
    private DisplayImageOptions options_image;

    public ProjectAdapter(ArrayList<Project> projectList, Context context,
            int state) {
        mLayoutInflater = LayoutInflater.from(context);
        this.projectList = projectList;
        this.mContext=context;
        this.state = state;
        // The same placeholder shows while loading, for a null or empty URL and on failure;
        // RGB_565 uses 2 bytes per pixel instead of 4, and both memory and disk caching are on.
        options_image = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.poster_bg_homeadv)
                .showImageOnFail(R.drawable.poster_bg_homeadv)
                .showImageOnLoading(R.drawable.poster_bg_homeadv)//加载中的默认图
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    public void setSelectItem(int selectItem) {
        // 此处调用 getView方法。这句代码执行时会先调用getCount和getItem
        if (this.selectItem != selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return projectList == null ? 0 : projectList.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty list also returns null instead of letting get throw; a position past the end of
        // a non-empty list still goes to get.
        return projectList == null || projectList.size() == 0 ? null
                : projectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its old content, so each field below is written again on every call.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.act_project_list_second,
                    null);
        }
        ImageView projectIv = ViewHolder.get(convertView, R.id.act_iv);
        TextView actNameTv = ViewHolder.get(convertView, R.id.act_content_tv);
        TextView stateBtn = ViewHolder.get(convertView, R.id.act_status_tv);
        TextView actCountTv = ViewHolder.get(convertView, R.id.act_count_tv);
        ImageView statusIv = ViewHolder.get(convertView, R.id.act_status_iv);
        //状态选择
        switch (state) {
        case 0:
            stateBtn.setText("未开始");
            stateBtn.setTextColor(Color.parseColor("#FFFFFF"));
            break;
        case 1:
            stateBtn.setText("进行中");
            stateBtn.setTextColor(Color.parseColor("#FDCF1A"));
            break;
        case 2:
            stateBtn.setText("已结束");
            stateBtn.setTextColor(Color.parseColor("#7A7A7A"));
            break;
        // Any other state leaves the label text and color as the reused view last had them.
        default:
            break;
        }
        Project project = projectList.get(position);
        String actType = project.getActType();
        String actCount = project.getActCount();
        // An empty count becomes "0", so the formatted text shows 0 rather than a blank; a value
        // such as "12" passes through unchanged.
        if(actCount.equals("")){
            actCount="0";
        }
        //活动类型
        switch (actType == null ? "" : actType) {
            case "zc":
                statusIv.setBackgroundResource(R.drawable.common_img_zc);
                break;
            case "tp":
                statusIv.setBackgroundResource(R.drawable.common_img_vote);
                break;
            case "jc":
                statusIv.setBackgroundResource(R.drawable.common_img_guess);
                break;
            case "dt":
                statusIv.setBackgroundResource(R.drawable.common_img_qanda);
                break;
            case "ct":
                statusIv.setBackgroundResource(R.drawable.common_img_guess_map);
                break;
            // Null, mapped to "" above because switching on a null String throws, and unknown
            // types both land here; resource 0 removes the badge so a reused row does not keep
            // another type's icon.
            default:
                statusIv.setBackgroundResource(0);
                break;
        }
        actNameTv.setText(project.getActName());
        actCountTv.setText(project.getActCount());
        // Replaces the raw count set just above with the R.string.act_count text built from the
        // normalised actCount.
        actCountTv.setText(String.format(mContext.getString(R.string.act_count), actCount));
        // The image loads asynchronously, and the loading placeholder shows until it arrives.
        ImageLoader.getInstance().displayImage(project.getActImg(), projectIv,
                options_image);
        return convertView;
    }
}
