/*
 * Shows the signed-in user's or subscriber's own feedback tickets in a pull-to-refresh list,
 * fetched in pages of 30. onCreate builds the views and listeners and asks for the page at offset
 * 0. A scroll that settles on the last row asks for the next page, and pulling down resets the
 * offset to 0. Every request goes through getMyFeedBack, whose callback appends to the shared
 * ideaTicks list, advances startNum and hands the list to the adapter. Tapping a row opens
 * FeedBackDetailActivity with that ticket.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.SystemUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.FeedBackListAdapter;
import com.pelnovel.snm.model.IdeaTick;
import com.pelnovel.snm.model.IdeaTickList;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 我的反馈
 */
public class FeedbackMyActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String TAG = "FeedbackMyActivity";
    private TopBar mTopBar;
    private PullToRefreshListView myFeedBackList;
    /**
     * Tickets from all loaded pages. It is cleared only when a page at offset 0 is applied, and
     * onItemClick indexes into it.
     */
    private ArrayList<IdeaTick> ideaTicks;
    private FeedBackListAdapter feedBackListAdapter;
    private ProgressBar progressBar;

    /**
     * Offset of the next page expected from the server. Only getMyFeedBack's success callback
     * advances it and pull-to-refresh resets it to 0; callbacks whose requested offset no longer
     * matches it are ignored.
     */
    private int startNum = 0;
    private int pageSize = 30;
    /**
     * Set the first time the list receives data, so the list view is made visible only once.
     */
    private Boolean isListViewShow = false;
    private IdeaTickList ideaTickList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback_detail);
        // The list must exist before the first request, since the success callback adds to it.
        ideaTicks = new ArrayList<IdeaTick>();
        initView();
        initListener();
        getMyFeedBack(startNum);
    }

    private void initView() {
        mTopBar = new TopBar(this.findViewById(R.id.top_bar));
        mTopBar.addReturn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackMyActivity.this.finish();
            }
        });
        mTopBar.setTitleText(getResources().getString(R.string.str_my_feedback));
        myFeedBackList = (PullToRefreshListView) findViewById(R.id.feedback_detail_list);
        feedBackListAdapter = new FeedBackListAdapter(getApplicationContext());
        myFeedBackList.setAdapter(feedBackListAdapter);
        myFeedBackList.setOnItemClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.feedback_progress);
    }

    private void initListener() {
        myFeedBackList.getRefreshableView().setOnItemClickListener(this);
        // 上滑加载更多
        myFeedBackList.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), false, true) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // When a scroll comes to rest with the last row visible, the page at startNum is asked for.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    getMyFeedBack(startNum);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        // 下拉刷新
        myFeedBackList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        myFeedBackList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Resetting to 0 makes any in-flight response for a later offset fail the
                        // startnum == startNum check, and the offset-0 response clears the old
                        // rows before adding fresh ones.
                        startNum = 0;
                        getMyFeedBack(startNum);
                    }
                });
    }

    /**
     * 功能描述：获取用户我的反馈信息
     */
    private void getMyFeedBack(final int startnum) {
        // Sends userId when one is stored, otherwise subscriberId, never both, along with the app
        // version, the requested offset and the page size.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(BaseApplication.getInstance().getSharePreferenceUtil().getUserId())) {
            params.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
        } else {
            params.put("subscriberId", BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
        }
        params.put("versionNo", SystemUtil.getVersionName(this));
        params.put("startNum", startnum + "");
        params.put("pageSize", pageSize + "");
        HooRequestParams requestParams = new HooRequestParams(params);
        ResponseHandler<IdeaTickList> handlerResponse = new ResponseHandler<IdeaTickList>(IdeaTickList.class);
        handlerResponse.setOnHttpResponseListener(new OnHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onSuccess(HooHttpResponse response) {
                ideaTickList = (IdeaTickList) response.getBody();
                int rc = response.getHeader().getRc();
                String rm = response.getHeader().getRm();
                // The spinner is hidden on every response, including stale ones and ones with a
                // non-zero rc.
                progressBar.setVisibility(View.GONE);
                // A response is applied only if its requested offset still equals startNum.
                // Example: two idle scrolls both request offset 30; the first response moves
                // startNum to 60, so the second, still carrying 30, is dropped rather than adding
                // the same rows twice. A stale response with rc 0 is dropped without any message.
                if (rc == 0 && startnum == startNum) {
                    if (startnum == 0) {
                        ideaTicks.clear();
                        feedBackListAdapter.notifyDataSetChanged();
                    }
                    // The offset grows by pageSize whatever the page length, so after a first page
                    // of 12 rows the next request still asks for offset 30.
                    startNum = startnum + pageSize;
                    if (ideaTickList != null && ideaTickList.getIdeaTickList() != null) {
                        for (int i = 0; i < ideaTickList.getIdeaTickList().size(); i++) {
                            ideaTicks.add(ideaTickList.getIdeaTickList().get(i));
                        }
                    }
                    // An empty result leaves the list visibility as it was.
                    if (ideaTicks.size() != 0) {
                        if (!isListViewShow) {
                            myFeedBackList.setVisibility(View.VISIBLE);
                            isListViewShow = true;
                        }
                        // 将数据加载到我的反馈列表中并显示
                        feedBackListAdapter.setIdeaTicks(ideaTicks);
                        feedBackListAdapter.notifyDataSetChanged();
                    }
                } else if (rc != 0) {
                    T.showShort(FeedbackMyActivity.this, rm);
                }
                // Runs on every success path, so the pull-down indicator stops even when the
                // response was ignored.
                myFeedBackList.onRefreshComplete();
            }

            @Override
            public void onError(int statusCode, Throwable error, String content) {
                // Errors leave startNum unchanged, so the next scroll to the bottom retries the
                // same offset.
                progressBar.setVisibility(View.GONE);
                myFeedBackList.onRefreshComplete();
                T.showShort(FeedbackMyActivity.this, R.string.lan_err);
            }

            @Override
            public void onEnd() {
            }
        });
        Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(70003) + "?"
                + requestParams.toString());
        HttpUtil.post(HooPhoneConstant.getURL(70003), requestParams, handlerResponse);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 跳转到反馈详情页面
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The position is reduced by one before indexing ideaTicks, so the row at position 1 opens
        // ideaTicks.get(0). The ticket is passed as a Serializable extra under the key ideaTick.
        bundle.putSerializable("ideaTick", ideaTicks.get(position - 1));
        intent.putExtras(bundle);
        intent.setClass(this, FeedBackDetailActivity.class);
        startActivity(intent);
    }
}
