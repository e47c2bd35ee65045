/*
 * Builds the home page: a top bar with search and history buttons, a rotating ad pager, and
 * recommendation sections from the server. onActivityCreated first queues a render of the JSON
 * cached in preferences, then requests the HOME_PAGE recommendations, whose results come back as
 * messages to UIHandler. manageHandlerMessage turns those messages into views through showView,
 * and saves each successful body as the new cache. It also manages the loading, failure and
 * pull-to-refresh states. The destroyed flag, set in onDestroy, keeps messages that arrive later
 * from touching the views.
 */
package com.pelnovel.snm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.MyHistoryActivity;
import com.pelnovel.snm.activity.SearchActivity;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.model.HomeRecommendList;
import com.pelnovel.snm.model.VodCategoryRecommend;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.view.ClassifyView;
import com.pelnovel.snm.view.TopAdView;
import com.pelnovel.snm.view.TopBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HomeFragment extends Fragment {
    /**
     * Position key sent to ServerProxy.getVodRecommend with every home request.
     */
    private static final String VODBIGPIC = "HOME_PAGE";

    private RelativeLayout progressBar;
    private RelativeLayout progressbarFailed;
    private LinearLayout m_content_lay;
    private LinearLayout content_lay;
    private TopAdView topAdView;
    private ClassifyView classifyView;

    private Gson gson;
    private SharePreferenceUtil share;
    private PullToRefreshScrollView pullToRefreshScrollView;

    private String TAG = "HomeFragment";

    /**
     * Kept apart from the 1010–1012 codes, so a cached render neither writes the cache again nor
     * completes a refresh.
     */
    private static final int SHOW_LOCAL_INFO = 0x2711;
    private UIHandler handler = new UIHandler(this);
    /**
     * Read by UIHandler; once it is true, no queued message reaches the views.
     */
    private boolean destroyed;

    /**
     * Shared by both top-bar buttons and the retry button, which are told apart by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.top_bar_search_img:
                // The application context only names the package in the Intent; the fragment's
                // startActivity starts the screen from its hosting activity, so no new task is needed.
                Intent intent = new Intent(getActivity()
                        .getApplicationContext(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.top_bar_time_img:
                intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(),
                        MyHistoryActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_loading_failed:
                // Only the failure panel is hidden; the loading bar is not shown again while the
                // retry runs.
                progressbarFailed.setVisibility(View.GONE);
                getVodHomeBigPic();
                break;

            default:
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_home, container, false);
        initview(view);
        topAdView = new TopAdView(view, getActivity());
        classifyView = new ClassifyView(getActivity());

        // share and gson are set here because onActivityCreated, which runs afterwards, uses both
        // to read the cache.
        share = BaseApplication.getInstance().getSharePreferenceUtil();
        gson = new Gson();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A cached page is shown while the request runs, so the screen does not start blank.
        if (!TextUtils.isEmpty(share.getRecommendHome())) {
            HomeRecommendList body = null;
            // A cache that fails to parse is ignored and body stays null, so only the network
            // result will be shown.
            try {
                body = gson.fromJson(share.getRecommendHome(),
                        new TypeToken<HomeRecommendList>() {
                        }.getType());
            } catch (Exception e) {
            }
            if (body != null) {
                Message message = new Message();
                message.what = SHOW_LOCAL_INFO;
                message.obj = body;
                // The cached render waits 100 ms in the handler queue instead of running inline.
                handler.sendMessageDelayed(message, 100);
            }
        }
        // The request is sent whether or not a cache was found.
        getVodHomeBigPic();
    }

    private void initview(View view) {

        // 顶部bar初始化
        TopBar mTopBar = new TopBar(view);
        // 运营商LOGO
        mTopBar.setLeftOperator(R.drawable.iptv, null);
        // 观看历史按钮
        mTopBar.setRightImgSecond(R.drawable.time_normal, mOnClickListener);
        // 搜索按钮
        mTopBar.setRightImgFirst(R.drawable.search_normal, mOnClickListener);

        progressBar = (RelativeLayout) view
                .findViewById(R.id.progressbar_loading);
        progressbarFailed = (RelativeLayout) view
                .findViewById(R.id.progressbar_failed);
        Button btnLoadingFail = (Button) progressbarFailed
                .findViewById(R.id.btn_loading_failed);
        btnLoadingFail.setOnClickListener(mOnClickListener);

        m_content_lay = (LinearLayout) view.findViewById(R.id.m_content_lay);
        content_lay = (LinearLayout) view.findViewById(R.id.content_lay);
        pullToRefreshScrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.movie_scrollview);
        // Only a pull down from the top of the page triggers a reload.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        getVodHomeBigPic();

                    }
                });
        pullToRefreshScrollView
                .setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {

                    @Override
                    public void onPullEvent(
                            PullToRefreshBase<ScrollView> refreshView,
                            PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                        // The ad pager's timer is stopped as soon as a pull begins.
                        if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                            topAdView.stopTimer();
                        }
                    }
                });
    }

    private void getVodHomeBigPic() {
        ServerProxy.getVodRecommend(VODBIGPIC, handler);
    }

    private void showView(HomeRecommendList body) {
        progressBar.setVisibility(View.GONE);
        content_lay.setVisibility(View.VISIBLE);
        // Only m_content_lay is cleared before the rebuild; the live and news sections go into
        // content_lay, which is cleared only in onDestroy.
        m_content_lay.removeAllViews();

        ArrayList<VodCategoryRecommend> recommendPositionList = body
                .getRecoPositionList();
        ArrayList<VodCategoryRecommend> recommendPositionListShow = new ArrayList<VodCategoryRecommend>();
        // Each position is routed by its display mode: 11 feeds the ad pager, 7 and 10 add the
        // live and news sections, and all other modes are collected in order. For modes 11, 3, 7,
        // 5 the pager gets the first, liveView gets the third, and createView receives the second
        // and fourth together.
        for (VodCategoryRecommend recommendPosition : recommendPositionList) {
            if (recommendPosition.getDisplayMode() == 11) {
                topAdView.startViewpager(recommendPosition.getRecommendList());
            } else if (recommendPosition.getDisplayMode() == 7) {
                classifyView.liveView(recommendPosition, content_lay);
            } else if (recommendPosition.getDisplayMode() == 10) {
                classifyView.newsView(recommendPosition, content_lay);
            } else {
                recommendPositionListShow.add(recommendPosition);
            }
        }

        classifyView.createView(recommendPositionListShow, m_content_lay);
    }

    private void manageHandlerMessage(Message msg) {
        /**
         * 点播大片分类请求, 视图刷新
         */
        switch (msg.what) {
        case 1010:
            Log.i(TAG, "SP_GET_VOD_RECOMMEND_SUC!");
            HomeRecommendList body = (HomeRecommendList) msg.obj;
            // Each successful body replaces the cached JSON, which the next start renders first.
            share.setRecommendHome(gson.toJson(body));
            showView(body);
            pullToRefreshScrollView.onRefreshComplete();
            break;
        // On 1011 the content and failure panels are left as they were.
        case 1011:
            Log.i(TAG, "SP_GET_VOD_RECOMMEND_fail!");
            progressBar.setVisibility(View.GONE);
            pullToRefreshScrollView.onRefreshComplete();
            break;
        // On 1012 the failure panel and its retry button appear only when no cached page exists;
        // if a cache exists, its content stays visible.
        case 1012:
            content_lay.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            pullToRefreshScrollView.onRefreshComplete();
            if (TextUtils.isEmpty(share.getRecommendHome())) {
                progressbarFailed.setVisibility(View.VISIBLE);
            }
            break;
        case SHOW_LOCAL_INFO:
            HomeRecommendList bodyLocal = (HomeRecommendList) msg.obj;
            showView(bodyLocal);
            break;
        default:
            break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once this is set, handler messages still queued, such as the delayed cache render, are
        // dropped instead of being drawn into the destroyed fragment.
        destroyed = true;
        topAdView.stopTimer();
        content_lay.removeAllViews();
    }

    /**
     * The handler is static and holds only a weak reference, so queued messages, including the
     * delayed cache render, do not keep the fragment alive. Messages that arrive after it has been
     * destroyed or collected are dropped.
     */
    static class UIHandler extends Handler {

        private final WeakReference<HomeFragment> weakReference;

        public UIHandler(HomeFragment context) {
            weakReference = new WeakReference<HomeFragment>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeFragment manager = weakReference.get();
            // Both checks are needed: the weak reference clears only after the fragment is
            // collected, while destroyed becomes true as soon as onDestroy runs.
            if (manager != null && !manager.destroyed) {
                manager.manageHandlerMessage(msg);
            }
        }

    }
}
