/*
 * Shows a pull-to-refresh list of live channels for one tag and opens the live detail screen when
 * a channel is tapped. onCreateView inflates the layout and builds the adapter with the default
 * channel id. It also wires refresh and retry, and both of them call getLiveChannelList with
 * tagId. That request switches the loading and failure panels, and on rc 0 it replaces channelList
 * and hands it to the adapter. onItemClick later reads that same channelList to build the Intent,
 * and onEnd closes the pull-to-refresh header after every request.
 */
package com.pelnovel.snm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.LiveDetailActivity;
import com.pelnovel.snm.adapter.ChannelAdapter;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.model.Channel;
import com.pelnovel.snm.model.ChannelList;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * The lint check is silenced because of the two-argument constructor; its values are stored only
 * as plain fields, so an instance built through the empty constructor has null tagId and
 * defaultChannelId.
 */
@SuppressLint("ValidFragment")
public class ChannelComFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Filled in onActivityCreated from the application object, so it is null before that callback.
     */
    public SharePreferenceUtil share;
    /** 返回的对象 */
    private ArrayList<Channel> channelList = new ArrayList<Channel>();
    /**
     * Tag sent with every channel request, whether it comes from pull-to-refresh or from the retry
     * button.
     */
    public String tagId;
    /**
     * Read only when initView builds the adapter, so it must be set before onCreateView to have
     * any effect.
     */
    public String defaultChannelId;
    private String TAG = "ChannelComUIFragment";
    private ChannelAdapter adapter;
    private PullToRefreshListView program_channel_listview;

    private View view;
    private RelativeLayout progressBar;
    private RelativeLayout progressbarFailed;

    /**
     * @return Returns the channelList.
     */
    public ArrayList<Channel> getChannelList() {
        return channelList;
    }

    /**
     * @param channelList The channelList to set.
     */
    public void setChannelList(ArrayList<Channel> channelList) {
        this.channelList = channelList;
    }

    public ChannelComFragment() {
    }

    public ChannelComFragment(String tagId, String defaultChannelId) {
        this.tagId = tagId;
        this.defaultChannelId = defaultChannelId;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup vg,
            Bundle paramBundle) {
        view = layoutInflater.inflate(R.layout.common_channel, vg, false);
        // initView must run first, because initListener uses the list view and adapter that it
        // creates.
        initView();
        initListener();
        return view;
    }

    private void initListener() {
        // Only a pull down from the top of the list triggers onRefresh.
        program_channel_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        program_channel_listview.setOnItemClickListener(this);
        program_channel_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The adapter is emptied so old rows vanish during the reload, but channelList
                // keeps its items, so onStart does not show the full-screen loading overlay.
                adapter.setList(null);
                adapter.notifyDataSetChanged();
                getLiveChannelList(tagId);
            }
        });
    }

    private void initView() {
        program_channel_listview = (PullToRefreshListView) view
                .findViewById(R.id.program_channel_listview);
        adapter = new ChannelAdapter(getActivity(), defaultChannelId);
        program_channel_listview.setAdapter(adapter);
        progressBar =
                (RelativeLayout) view.findViewById(R.id.progressbar_loading);
        progressbarFailed =
                (RelativeLayout) view.findViewById(R.id.progressbar_failed);
        Button btnLoadingFail = (Button) progressbarFailed.findViewById(R.id.btn_loading_failed);
        btnLoadingFail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The failure panel is hidden before retrying; onStart shows the loading panel
                // again only if channelList is still empty.
                progressbarFailed.setVisibility(View.GONE);
                getLiveChannelList(tagId);
            }
        });

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        share = BaseApplication.getInstance().getSharePreferenceUtil();
    }

    @Override
    public void onResume() {
        // Set on every resume; with pauseOnScroll false and pauseOnFling true, image loading stops
        // only while the list is flung.
        applyScrollListener();
        super.onResume();
    }

    /**
     * 滚动加载图片
     */
    private void applyScrollListener() {
        program_channel_listview
                .setOnScrollListener(new PauseOnScrollListener(ImageLoader
                        .getInstance(), false, true));
    }

    /**
     * Only the adapter is updated here; channelList, which onItemClick reads, keeps whatever it
     * held before.
     */
    public void initChannelList(ArrayList<Channel> ChannelList) {
        adapter.setList(ChannelList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Method setChannelSelect.
     */
    public void setChannelSelect(String channelId) {
        // The adapter exists only after onCreateView, so a call made earlier is ignored.
        if (adapter != null) {
            adapter.setChannelId(channelId);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 频道点击事件
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Log.i("onItemClick", "channelList1");
        Intent intent = new Intent();
        // position counts the pull-to-refresh header row above the items, so tapping position 3
        // reads channelList.get(2).
        intent.putExtra("ChannelName", channelList.get(position - 1)
                .getChannelName());
        intent.putExtra("ChannelId", channelList.get(position - 1)
                .getChannelId());
        intent.putExtra("ChannelIptvCode", channelList.get(position - 1)
                .getChannelIptvCode());
        intent.setClass(getActivity(), LiveDetailActivity.class);
        startActivity(intent);
    }

    /**
     * <p>
     * Description:频道列表获取
     * </p>
     * Method getLiveChannelList
     * @param tagid
     */
    public void getLiveChannelList(String tagid) {
        // The callbacks may arrive after the fragment has left its activity, hence the getActivity
        // checks before any view is touched.
        ServerProxy.getLiveChannelList(tagid, new OnHttpResponseListener() {
            @Override
            public void onStart() {
                // The overlay appears only on a first load; a refresh over existing rows relies on
                // the pull header instead.
                if (getActivity() != null&&channelList.size()==0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(HooHttpResponse hooResponse) {
                ChannelList body = (ChannelList) hooResponse.getBody();
                ResponseHeader header = hooResponse.getHeader();
                // rc 0 means success; any other code is only logged, and apart from the hidden
                // progress bar the list and panels stay as they were.
                int rc = header.getRc();
                String rm = header.getRm();
                if (getActivity() != null) {
                    progressBar.setVisibility(View.GONE);
                    switch (rc) {
                    case 0:
                        // The list is replaced rather than merged, so the positions that
                        // onItemClick receives line up with the new rows.
                        channelList = (ArrayList<Channel>) body.getChannelList();
                        initChannelList(channelList);
                        Log.d(TAG, "频道列表请求成功！");
                        break;

                    default:
                        Log.e(TAG, "rc: " + rc + " rm: " + rm);
                        break;
                    }
                }
            }

            @Override
            public void onError(int code, Throwable e, String rm) {
                // Shows a short toast and the failure panel, whose button retries the request with
                // the same tagId.
                if (getActivity() != null && progressBar != null) {
                    T.showShort(getActivity(), R.string.lan_err);
                    progressBar.setVisibility(View.GONE);
                    progressbarFailed.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onEnd() {
                // onEnd runs after both success and error, so the pull header always closes.
                if (program_channel_listview != null) {
                    program_channel_listview.onRefreshComplete();
                }
            }
        });
    }

}
