/*
 * Shows one day's programs for a channel, scrolls to the relevant program, and opens the live
 * detail screen when a program is tapped. Programs arrive in one of two ways: through
 * setChannelPrograms before the view exists, and onCreateView then displays them; or through
 * initChannelProgramList once the view exists. The adapter holds the chosen program id, which
 * onItemClick stores. initChannelProgramList scrolls to that program, or, when no id is stored, to
 * the program that Tools.relativeCurrentSysTime marks with 1.
 */
package com.pelnovel.snm.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.LiveDetailActivity;
import com.pelnovel.snm.adapter.ChannelProgramAdapter;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint({ "ValidFragment", "SimpleDateFormat" })
public class ChannelProgramComFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** 返回的频道节目对象 */
    private ArrayList<Program> channelPrograms = new ArrayList<Program>();

    /** 某天频道节目 */
    private ChannelProgramAdapter channelProgramListAdapter;

    // Hidden once a list is shown; nothing in this file makes it visible again.
    private RelativeLayout progressBar;

    private Context mContext;

    /**
     * @return Returns the channelProgramListAdapter.
     */
    public ChannelProgramAdapter getChannelProgramListAdapter() {
        return channelProgramListAdapter;
    }

    /**
     * @param programs The channelProgramListAdapter to set.
     */
    public void setChannelProgramListAdapter(ChannelProgramAdapter programs) {
        this.channelProgramListAdapter = programs;
    }

    /**
     * @return Returns the channelPrograms.
     */
    public ArrayList<Program> getChannelPrograms() {
        return channelPrograms;
    }

    /**
     * @param channelPrograms The channelPrograms to set.
     */
    public void setChannelPrograms(ArrayList<Program> channelPrograms) {
        // Meant for use before onCreateView, which shows this list when the view is created; a
        // later call changes only the field, not the screen.
        this.channelPrograms = channelPrograms;
    }

    private ListView channel_program_listview;

    public ChannelProgramComFragment(Context context) {
        mContext = context;
    }

    public ChannelProgramComFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_channel_program, container, false);
        channel_program_listview = (ListView) view.findViewById(R.id.channel_program_listview);
        progressBar = (RelativeLayout) view.findViewById(R.id.progressbar_loading);
        channel_program_listview.setOnItemClickListener(this);
        // A new adapter is built on each onCreateView, so any program id held by the previous
        // adapter is dropped.
        initAdapter();
        // A day that came before the page was made is shown now.
        if (channelPrograms.size() > 0) initChannelProgramList(channelPrograms);
        return view;
    }

    private void initAdapter() {
        channelProgramListAdapter = new ChannelProgramAdapter(getActivity());
        channel_program_listview.setAdapter(channelProgramListAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * <p>
     * Description:<br>
     * Method initChannelProgramList
     * @param channelPrograms
     */
    public void initChannelProgramList(ArrayList<Program> channelPrograms) {
        // Before onCreateView there is no list yet: onCreateView shows the day set by setChannelPrograms.
        if (channel_program_listview == null) return;
        if (channelProgramListAdapter == null) {
            initAdapter();
        }
        channelProgramListAdapter.setList(channelPrograms);
        channelProgramListAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        // Every program is checked, and when several match, the last setSelection call decides
        // where the list rests.
        for (int i = 0; i < channelPrograms.size(); i++) {
            // With no chosen program id, the target is the program for which
            // relativeCurrentSysTime returns 1.
            if (TextUtils.isEmpty(channelProgramListAdapter.getProgramId())) {
                switch (Tools.relativeCurrentSysTime(channelPrograms.get(i)
                        .getStartTime(), channelPrograms.get(i).getEndTime())) {
                case 1:
                    // Subtracting 2 leaves two earlier programs above the target: a match at i = 5
                    // puts row 3 at the top of the list.
                    channel_program_listview.setSelection(i - 2);
                    break;
                }
            }
            // Once a program has been tapped and its id stored, that program's row becomes the
            // target.
            if (channelPrograms.get(i).getProgramId()
                    .equals(channelProgramListAdapter.getProgramId())) {
                channel_program_listview.setSelection(i - 2);
            }

        }
    }

    /**
     * 频道点击事件
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is a plain ListView with no header row, so position indexes the adapter's list
        // directly.
        Program program = (Program) channelProgramListAdapter.getList().get(position);
        Intent intent = new Intent();
        intent.putExtra("ChannelId", program.getChannelId());
        intent.putExtra("ProgramId", program.getProgramId());
        // The id is stored before any screen opens, so a later initChannelProgramList scrolls back
        // to this program.
        channelProgramListAdapter.setProgramId(program.getProgramId());
        int relativeTime =
                DateUtil.relativeCurrentSysTime(
                    program.getStartTime(), program.getEndTime());
        // A value of 2 opens the detail screen with the program's own IPTV code and 1 opens it
        // with the channel's code; any other value opens nothing, though the program id is still
        // stored.
        if (relativeTime == 2) {
            intent.putExtra("ProgramIptvCode", program.getIptvCode());
            intent.setClass(getActivity(), LiveDetailActivity.class);
            startActivity(intent);
        } else if (relativeTime == 1) {
            intent.putExtra("ChannelIptvCode", program.getChannelIptvCode());
            intent.setClass(getActivity(), LiveDetailActivity.class);
            startActivity(intent);
        }
        Log.v("programId", program.getProgramId());

    }

    private String getSysTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        long lastDate = System.currentTimeMillis() - 5 * 60 * 1000;
        Date date = new Date(lastDate);

        return formatter.format(date);

    }

}
