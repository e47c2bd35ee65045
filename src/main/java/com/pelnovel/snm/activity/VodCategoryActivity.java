/*
 * Shows the media list for the category passed in the "Category" intent extra, with a row of tag
 * filters above it. onCreate wires the views and calls getCategoryTag, which builds one radio row
 * per tag column, records each column's first tag in mapTag and mapTagName, and then calls
 * getMediaList. getMediaList pages through results using startNum and pageSize, drops responses
 * from superseded requests, and picks the list or grid adapter from the category's display mode.
 * Pull-to-refresh resets or advances the offset, and scrolling past the tag rows shows a floating
 * bar of the selected tag names.
 */
package com.pelnovel.snm.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMyScrollView;
import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.SubListAdapter4;
import com.pelnovel.snm.adapter.VarietyProgramAdapter;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.model.Category;
import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.model.MediaList;
import com.pelnovel.snm.model.Tag;
import com.pelnovel.snm.model.VodColumnTag;
import com.pelnovel.snm.model.VodColumnTagList;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.MyGridView;
import com.pelnovel.snm.view.MyScrollView;
import com.pelnovel.snm.view.NoScrollListView;
import com.pelnovel.snm.view.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类栏目 - 列表页
 */
public class VodCategoryActivity extends BaseActivity {
    /**
     * Log tag for the request results written in both callbacks.
     */
    private String TAG = "VodCategoryActivity";
    private TopBar topBar;
    private LinearLayout vod_ly_title;
    private LinearLayout vod_ly_tag;
    private PullToRefreshMyScrollView vod_pullToRefreshsv;
    private NoScrollListView vod_ListView;
    private MyGridView vod_gridView;
    private RelativeLayout progressBar, progressbarFailed;
    /**
     * Holds the selected tag id for each column, keyed by column param, and is sent as the filter
     * of every media request. Selecting a tag overwrites the column's single entry.
     */
    private Map<String, String> mapTag = new HashMap<String, String>();
    /**
     * Holds the same keys as mapTag but stores tag names, which showTagView reads to build the
     * floating bar.
     */
    private Map<String, String> mapTagName = new HashMap<String, String>();
    /**
     * Becomes true once the tag rows are built. The retry button uses it to choose between
     * reloading the tags and reloading the media page.
     */
    private boolean isTitleLoad = false;
    /**
     * Items per page and the step of the paging offset; for example, the third page starts at
     * offset 36.
     */
    private int pageSize = 18;
    /**
     * Offset of the next media request. It returns to 0 on pull-down or a tag change and grows by
     * pageSize on pull-up.
     */
    private int startNum = 0;
    /**
     * Incremented by each getMediaList call; callbacks compare their captured value with it so
     * that only the newest request updates the screen.
     */
    private int mediaRequestSeq = 0;
    /**
     * Holds the accumulated items of all loaded pages. Adapters and item clicks index into it by
     * position, so its order must match what is displayed.
     */
    private ArrayList<Media> mediaList = new ArrayList<Media>();
    /**
     * Set when the last response held fewer than pageSize items; while it is true, pull-up sends
     * no further request.
     */
    private boolean isEnd = false;
    /**
     * Read from the intent and used for the title, the category id of both requests and the
     * display mode. The code dereferences it without a null check.
     */
    private Category category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageType = 1;
        mPageName = "点播分类栏目";

        setContentView(R.layout.act_vod_category);
        //获取传递值
        category = (Category) getIntent().getSerializableExtra("Category");

        topBar = new TopBar(findViewById(R.id.top_bar));
        topBar.addReturn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A two-character name gets two spaces inserted between its characters, so "AB" becomes "A
        // B".
        String title = category.getCategoryName();
        if (title.length() == 2) {
            title = title.substring(0, 1) + "  " + title.substring(1, 2);
        }
        topBar.setTitleText(title);

        progressBar = (RelativeLayout) findViewById(R.id.progressbar_loading);
        progressbarFailed = (RelativeLayout) findViewById(R.id.progressbar_failed);
        Button btnLoadingFail = (Button) progressbarFailed.findViewById(R.id.btn_loading_failed);
        // Retry hides the failure view and repeats the stage that failed. A failed later page is
        // re-requested with the same startNum, because the offset was already advanced.
        btnLoadingFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressbarFailed.setVisibility(View.GONE);
                if (!isTitleLoad) {
                    getCategoryTag(category.getCategoryId());
                } else {
                    getMediaList();
                }
            }
        });
        vod_ly_title = (LinearLayout) findViewById(R.id.vod_ly_title);
        vod_ly_tag = (LinearLayout) findViewById(R.id.vod_ly_tag);
        vod_pullToRefreshsv = (PullToRefreshMyScrollView) findViewById(R.id.vod_pullToRefreshsv);
        vod_ListView = (NoScrollListView) findViewById(R.id.vod_ListView);
        vod_gridView = (MyGridView) findViewById(R.id.vod_gridView);
        // BOTH enables pull-down to reload from the start and pull-up to load the next page.
        vod_pullToRefreshsv.setMode(PullToRefreshBase.Mode.BOTH);
        vod_pullToRefreshsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // Pull-down resets the offset and the end flag and reloads page one. Pull-up
                // advances the offset only while more pages may exist, for example from 18 to 36.
                if (vod_pullToRefreshsv.getReadyForPullStart()) {
                    startNum = 0;
                    isEnd = false;
                    getMediaList();
                } else if (vod_pullToRefreshsv.getReadyForPullEnd()) {
                    if (!isEnd) {
                        startNum = startNum + pageSize;
                        getMediaList();
                    }
                }
                // When isEnd is already set, pull-up sends no request, so no callback will call
                // onRefreshComplete; it is called here to stop the indicator. Pull-down cleared
                // isEnd just above, so it never reaches this.
                if (isEnd) {
                    vod_pullToRefreshsv.onRefreshComplete();
                    T.showShort(VodCategoryActivity.this, "全部加载完毕！");
                }
            }
        });
        //滑动监听
        vod_pullToRefreshsv.getRefreshableView().setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Once the scroll passes the height of the tag rows, the floating bar appears. It
                // is rebuilt only when it was hidden, not on every scroll event, so it shows the
                // current selections each time it reappears.
                if (scrollY > vod_ly_title.getHeight()) {
                    if (!vod_ly_tag.isShown()) {
                        showTagView();
                    }
                    vod_ly_tag.setVisibility(View.VISIBLE);
                } else {
                    vod_ly_tag.setVisibility(View.GONE);
                }
            }
        });
        // Tapping the floating bar scrolls back to the top, where the full tag rows are visible
        // again.
        vod_ly_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyScrollView) vod_pullToRefreshsv.getRefreshableView()).scrollTo(0, 0);
            }
        });
        //请求，业务
        getCategoryTag(category.getCategoryId());
    }

    /**
     * 分类标签
     * @param categoryId
     */
    private void getCategoryTag(String categoryId) {
        // A network error and a nonzero result code both end in the failure view. On success the
        // tag rows are built and the first page is requested.
        ServerProxy.getCategoryTagList(categoryId, new OnHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onError(int statusCode, Throwable error,
                    String content) {
                progressBar.setVisibility(View.GONE);
                progressbarFailed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onSuccess(HooHttpResponse response) {
                int rc = response.getHeader().getRc();
                String rm = response.getHeader().getRm();
                Log.w(TAG, "成功：" + rc + "," + rm);
                if (rc == 0) {
                    
                    VodColumnTagList vodColumnTagList = (VodColumnTagList) response.getBody();
                    // Each column becomes a horizontally scrolling RadioGroup. The group's tag
                    // holds the VodColumnTag and each button's tag holds its Tag, and the change
                    // listener reads both back.
                    for(final VodColumnTag vodtag : vodColumnTagList.getColumnTagList()) {
                        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(VodCategoryActivity.this);
                        horizontalScrollView.setHorizontalScrollBarEnabled(false);
                        RadioGroup group = new RadioGroup(VodCategoryActivity.this);
                        group.setOrientation(RadioGroup.HORIZONTAL);// 水平排列
                        group.setHorizontalScrollBarEnabled(false);
                        group.setTag(vodtag);
                        for (Tag tagList : vodtag.getTagList()) {                     
                            RadioButton button = new RadioButton(VodCategoryActivity.this);
                            button.setTag(tagList);       
                            button.setText(tagList.getTagName());
                            // No left padding and 22dp right padding set the gap between adjacent
                            // tags; the 8dp top and bottom padding enlarge the touch area.
                            button.setPadding(0, DeviceUtil.dip2px(VodCategoryActivity.this,8), DeviceUtil.dip2px(VodCategoryActivity.this,22), DeviceUtil.dip2px(VodCategoryActivity.this,8));
                            button.setGravity(Gravity.CENTER);
                            button.setTextSize(13);
                            // The text color selector marks the checked tag, and the transparent
                            // button drawable hides the radio circle, so the tags look like plain
                            // text.
                            ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.check_color_selector);
                            button.setTextColor(csl);
                            button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // 在RadioGroup里面添加RadioButton
                            group.addView(button);
                        }
                        horizontalScrollView.addView(group);
                        vod_ly_title.addView(horizontalScrollView);
                        
                        // The first tag is recorded and checked before the change listener is
                        // attached below, so this default does not trigger a request. A column
                        // with no tags adds no map entry and therefore no filter.
                        if (group.getChildCount() > 0) {
                            mapTag.put(vodtag.getColumnParam(), ((Tag)group.getChildAt(0).getTag()).getTagId());  //默认第一个选项
                            mapTagName.put(vodtag.getColumnParam(), ((Tag)group.getChildAt(0).getTag()).getTagName());
                            ((RadioButton) group.getChildAt(0)).setChecked(true);
                        }

                        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                                // A new selection replaces that column's entry in both maps.
                                // Resetting the offset to 0 makes the response replace the list
                                // instead of appending to it.
                                VodColumnTag vodtag= (VodColumnTag) radioGroup.getTag();
                                Tag tag = (Tag) radioGroup.findViewById(checkedId).getTag();
                                mapTag.put(vodtag.getColumnParam(), tag.getTagId());
                                mapTagName.put(vodtag.getColumnParam(), tag.getTagName());
                                startNum = 0;
                                progressbarFailed.setVisibility(View.GONE);
                                getMediaList();
                            }
                        });
                    }
                    // Marked loaded before the first media request, so a failure of that request
                    // makes retry reload the media, not the tags.
                    isTitleLoad = true;
                    //获取点播内容列表
                    getMediaList();
                } else {
                    progressBar.setVisibility(View.GONE);
                    progressbarFailed.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * 获取点播内容列表
     */
    private void getMediaList() {
        // The sequence number and offset are captured at request time. A pull or tag change made
        // while the request is in flight cannot change how this response is applied.
        final int seq = ++mediaRequestSeq;
        final int reqStart = startNum;
        ServerProxy.getMediaList(category.getCategoryId(), mapTag,
                startNum+"", pageSize+"", new OnHttpResponseListener() {

                    @Override
                    public void onSuccess(HooHttpResponse response) {
                        // Stale responses are ignored. For example, with requests 1 and 2 in
                        // flight, a late reply to 1 arrives when mediaRequestSeq is 2 and is
                        // dropped; request 2's reply completes the refresh.
                        if (seq != mediaRequestSeq) {
                            return;
                        }
                        int rc = response.getHeader().getRc();
                        String rm = response.getHeader().getRm();
                        Log.w(TAG, "成功：" + rc + "," + rm);
                        if (rc == 0) {
                            progressBar.setVisibility(View.GONE);
                            // A response for offset 0 replaces the list; responses for later
                            // offsets append to it.
                            if (reqStart == 0) {
                                mediaList.clear();
                            }
                            MediaList data = (MediaList) response.getBody();
                            int size = data.getMediaList() == null ? 0 : data.getMediaList().size();
                            // A short page ends paging; for example, 10 items against 18 sets
                            // isEnd. A full final page leaves isEnd false, so the next pull-up
                            // returns nothing and the empty branch below shows the end message.
                            if(size < pageSize) {
                                isEnd = true;
                            } else {
                                isEnd = false;
                            }
                            if (data.getMediaList() != null && size > 0) {
                                ArrayList<Media> mList = data.getMediaList();
                                mediaList.addAll(mList);
                            
                                // All three adapters share these options: the vertical poster
                                // background for missing, loading or failed images, memory and
                                // disk caching, and RGB_565 bitmaps.
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .showImageForEmptyUri(R.drawable.poster_bg_vertical)
                                .showImageOnFail(R.drawable.poster_bg_vertical)
                                .showImageOnLoading(R.drawable.poster_bg_vertical)
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .imageScaleType(ImageScaleType.EXACTLY)
                                .build();
                            
                                //按分类的显示模式选择列表样式
                                switch(Integer.parseInt(category.getDisplayMode())) {
                                //单列列表
                                case 2:
                                    // The display mode string is parsed as an int. Mode 2 is a
                                    // single-column list built with SimpleAdapter over getDate's
                                    // maps, and it is rebuilt from the full mediaList on every
                                    // page. Values other than 2, 3 or 4 set no adapter.
                                    vod_ListView.setVisibility(View.VISIBLE);
                                    SimpleAdapter adapter = new SimpleAdapter(BaseApplication.getInstance(),
                                                                              getDate(mediaList),
                                                                              R.layout.item_vod_sub_2,
                                                                              new String[] {"image_url","media_name","publish_date","watching_number","duration"},
                                                                              new int[] {R.id.iv_item_image,R.id.tv_item_name,R.id.tv_item_update_time,R.id.tv_item_watching,R.id.tv_item_duration});
                                    vod_ListView.setAdapter(adapter);
                                    // The binder loads the poster URL into the ImageView and hides
                                    // the duration view when its value is null or empty. It
                                    // returns false for other views, so SimpleAdapter sets their
                                    // text itself.
                                    adapter.setViewBinder(new SimpleAdapter.ViewBinder(){
                                        public boolean setViewValue(View view, Object data, String textRepresentation) {
                                            if(view instanceof ImageView) {
                                                ImageView iv = (ImageView)view;
                                                ImageLoader.getInstance().displayImage(data.toString(), iv,options);
                                                return true;
                                            } else if (view.getId() == R.id.tv_item_duration) { 
                                                TextView textView = (TextView)view;
                                                if(data == null || TextUtils.isEmpty(data.toString())) {
                                                    textView.setVisibility(View.GONE);
                                                } else {
                                                    textView.setText(data.toString());
                                                    textView.setVisibility(View.VISIBLE);
                                                }
                                                return true;
                                            }
                                            return false;
                                        }
                                    });
                                    break;
                               //双列网格
                                case 3:
                                    // Mode 3 shows a two-column grid built with
                                    // VarietyProgramAdapter over the accumulated list.
                                    vod_gridView.setVisibility(View.VISIBLE);
                                    vod_gridView.setNumColumns(2);
                                    VarietyProgramAdapter vadapter = new VarietyProgramAdapter(VodCategoryActivity.this,
                                                                                               mediaList,
                                                                                               options);
                                    vod_gridView.setAdapter(vadapter);
                                    break;
                             //网格
                                case 4:
                                    // Mode 4 uses SubListAdapter4 and keeps the grid's current
                                    // column count.
                                    vod_gridView.setVisibility(View.VISIBLE);
                                    SubListAdapter4 adapter4 = new SubListAdapter4(BaseApplication.getInstance(),
                                                                                   mediaList,
                                                                                   options);
                                    vod_gridView.setAdapter(adapter4);
                                    break;
                                }
                                
                                //转到详情页
                                vod_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                                        Intent intent = new Intent(VodCategoryActivity.this,MovieDetailActivity.class);
                                        intent.putExtra("mediaId", mediaList.get(position).getMediaId());
                                        startActivity(intent);
                                    }
                                });
                                vod_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                                        Intent intent = new Intent(VodCategoryActivity.this,MovieDetailActivity.class);
                                        intent.putExtra("mediaId", mediaList.get(position).getMediaId());
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // An empty later page only reports the end. An empty result on
                                // page one clears and hides both views so that results from the
                                // previous filter are not left showing.
                                if(startNum > 0) {
                                    T.showShort(VodCategoryActivity.this, "全部加载完毕！");
                                } else {
                                    vod_ListView.setAdapter(null);
                                    vod_gridView.setAdapter(null);
                                    vod_ListView.setVisibility(View.GONE);
                                    vod_gridView.setVisibility(View.GONE);
                                    T.showShort(VodCategoryActivity.this, "抱歉，没为你找到相关内容");
                                }
                            }
                        } else {
                            // A nonzero result code is logged with its message and shows the
                            // failure view; the list already shown is kept.
                            Log.e(TAG,"失败:RC="+rc+"RM="+rm);
                            progressBar.setVisibility(View.GONE);
                            progressbarFailed.setVisibility(View.VISIBLE);
                        }
                        // Reached by every current response, successful or not, so the pull
                        // indicator always stops.
                        vod_pullToRefreshsv.onRefreshComplete();
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                    }

                    @Override
                    public void onError(int statusCode, Throwable error,
                            String content) {
                        // Stale errors are dropped like stale successes, so an old failure cannot
                        // show the failure view over newer results.
                        if (seq != mediaRequestSeq) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        progressbarFailed.setVisibility(View.VISIBLE);
                        vod_pullToRefreshsv.onRefreshComplete();
                    }

                    @Override
                    public void onEnd() {
                    }
                });
    }
    
    /**
     * vod_ListView数据填充
     * @param mList
     */
    private List<Map<String, Object>> getDate(ArrayList<Media> mList) {
        // Builds one map per Media with the keys SimpleAdapter binds in getMediaList. mediaId is
        // stored too, but no view is bound to it.
        String image_url = "";
        List<Map<String, Object>> map_list = new ArrayList<Map<String, Object>>();
        for(int i=0; i<mList.size(); i++) {
            Media media = mList.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            // Reset for each item so that a media without posters gets an empty URL instead of the
            // previous item's URL; otherwise the first poster is used.
            image_url = "";
            if(media.getPosterList() != null && media.getPosterList().size() > 0) {
                image_url = media.getPosterList().get(0).getPosterPicUrl();
            }
            String media_name = media.getMediaName();
            // Left null when the update time is empty; the update suffix is only appended to a
            // non-empty time.
            String publish_date = null;
            if(!TextUtils.isEmpty(media.getUpdateTime())) {
                publish_date = media.getUpdateTime()+"更新";
            }
            // Prefixed with a view-count label; a missing count is concatenated as it stands.
            String watching_number = "播放次数："+media.getWatchingNumber();
            String duration = media.getLastEpisodTip();
            String mediaId = media.getMediaId();
            map.put("image_url", image_url);
            map.put("media_name", media_name);
            map.put("publish_date", publish_date);
            map.put("watching_number", watching_number);
            map.put("duration", duration);
            map.put("mediaId", mediaId);
            map_list.add(map);
        }
        return map_list;
    }
    
    /**    
     * 悬浮窗口
     */
    private void showTagView() {
        // Clears and rebuilds the floating bar with one TextView per selected tag name, skipping
        // any name equal to "全部". Names appear in HashMap iteration order, not in the order of the
        // columns.
        vod_ly_tag.removeAllViews();
        for (String key : mapTagName.keySet()) {
            if(!"全部".equals(mapTagName.get(key))) {
                TextView textView = new TextView(this);
                textView.setText(mapTagName.get(key));
                textView.setTextColor(getResources().getColor(R.color.dynamic_blue));
                textView.setPadding(DeviceUtil.dip2px(this, 10), 0, DeviceUtil.dip2px(this, 10), 0);
                vod_ly_tag.addView(textView);
            }
        }
        // An empty TextView with weight 1 takes up the remaining width, which pushes the arrow
        // icon to the right edge.
        TextView tView = new TextView(this);    
        LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams0.weight = 1.0f;
        vod_ly_tag.addView(tView, layoutParams0);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.arrow_down_ico);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DeviceUtil.dip2px(this, 10);
        vod_ly_tag.addView(imageView, layoutParams);
    }
}
