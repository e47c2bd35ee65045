/*
 * Builds the on-demand category screen from a server-supplied category tree. onCreateView inflates
 * the layout, builds the shared image options, derives the cell width from the screen width, wires
 * the search and retry buttons and then calls getCategoryData. getCategoryData asks ServerProxy
 * for the categories and either passes the top-level list to updateContent or swaps the loading
 * panel for the failure panel, whose retry button calls getCategoryData again. updateContent
 * clears vod_container and adds one block per top-level category, each holding a grid of
 * subcategory cells that open SubActivity with the tapped Category. The options and COL_WIDTH
 * fields are set in onCreateView and read for every cell that updateContent builds later.
 */
package com.pelnovel.snm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.SubActivity;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.model.Category;
import com.pelnovel.snm.model.CategoryData;
import com.pelnovel.snm.util.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class VodFragment extends Fragment {
    /**
     * Tag passed to Log for every message from this fragment.
     */
    private final String TAG = "VodFragment";
    private Button searchBtn;
    /**
     * Pixel width of one subcategory cell, computed once in onCreateView; it stays 0 until then.
     */
    private int COL_WIDTH;
    /**
     * Sets the number of columns in each subcategory grid. It is also used as the grid's minimum row
     * count and as the divisor for the column width.
     */
    private int COL_NUMBER = 4;
    /**
     * Receives one block per top-level category; updateContent clears it before each rebuild, so a
     * retry does not duplicate blocks.
     */
    LinearLayout vod_container;
    /**
     * Loading panel; both the success path and the failure path hide it.
     */
    private RelativeLayout progressBar;
    /**
     * Failure panel, shown on a request error, a non-zero rc or an empty category list.
     */
    private RelativeLayout progressbarFailed;
    /**
     * Shared by every category and subcategory image: the default drawable shows while loading, on
     * an empty URI and on failure, and images are cached in memory and on disk, decoded as RGB_565
     * and scaled exactly.
     */
    private DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fm_vod, container, false);

        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.vod_item_default)
                .showImageOnFail(R.drawable.vod_item_default).showImageOnLoading(R.drawable.vod_item_default).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        // 获取当前设备的屏幕宽度;
        Display currDisplay = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        currDisplay.getSize(size);
        // The 32dp subtracted equals the 16dp left and right margins that updateContent gives each
        // grid, so COL_NUMBER cells fill the rest; e.g. a 1080px screen where 32dp is 96px gives
        // (1080 - 96) / 4 = 246px, with integer division dropping any remainder.
        COL_WIDTH = (size.x - DeviceUtil.dip2px(getActivity(), 32)) / COL_NUMBER;

        vod_container = (LinearLayout) rootView.findViewById(R.id.vod_container);

        searchBtn = (Button) rootView.findViewById(R.id.top_bar_search_img);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search has no behaviour beyond a short toast saying it is not supported.
                T.showShort(getActivity(), "暂不支持搜索功能");
            }
        });
        progressBar = (RelativeLayout) rootView.findViewById(R.id.progressbar_loading);
        progressbarFailed = (RelativeLayout) rootView.findViewById(R.id.progressbar_failed);

        Button btnLoadingFail = (Button) progressbarFailed.findViewById(R.id.btn_loading_failed);
        btnLoadingFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failure panel is hidden before the new request so that a second failure can
                // show it again.
                progressbarFailed.setVisibility(View.GONE);
                getCategoryData();
            }
        });
        // The request starts as soon as the view is built; its result arrives later through the
        // listener.
        getCategoryData();
        return rootView;
    }

    // 获取点播各级分类信息
    private void getCategoryData() {
        // A non-zero rc, or a success with a null or empty list, shows the failure panel just as
        // onError does.
        ServerProxy.getCategoryData(new OnHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onSuccess(HooHttpResponse response) {
                int rc = response.getHeader().getRc();
                String rm = response.getHeader().getRm();
                Log.w(TAG, "成功：" + rc + "," + rm);
                // Only rc 0 leads to updateContent; rm is only logged.
                if (rc == 0) {
                    // The body is cast to CategoryData, so a body of any other type would throw
                    // ClassCastException here.
                    CategoryData data = (CategoryData) response.getBody();// 这其实就是body
                    if (data != null && data.getCategoryList() != null && data.getCategoryList().size() > 0) {
                        ArrayList<Category> cList = data.getCategoryList();
                        updateContent(cList);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        progressbarFailed.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    progressbarFailed.setVisibility(View.VISIBLE);
                    Log.e(TAG, "失败:RC=" + rc + "RM=" + rm);
                }
            }

            @Override
            public void onError(int statusCode, Throwable error, String content) {
                progressBar.setVisibility(View.GONE);
                progressbarFailed.setVisibility(View.VISIBLE);
                Log.e(TAG, "失败:statusCode=" + statusCode + "content=" + content);
            }

            @Override
            public void onEnd() {
            }
        });
    }

    private void updateContent(ArrayList<Category> cList) {
        // The response can arrive after the fragment has detached; every view below is inflated
        // through the activity, so the method returns with nothing changed.
        if (getActivity() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        vod_container.removeAllViews();
        for (int i = 0; i < cList.size(); i++) {
            // Inflated with no parent; its layout params come from the addView call at the end of
            // the loop.
            View view = getActivity().getLayoutInflater().inflate(R.layout.view_content, null);

            final Category category = cList.get(i);
            String name = category.getCategoryName();

            TextView tv_vod_name = (TextView) view.findViewById(R.id.content_classify_name);
            tv_vod_name.setText(name);
            ImageView tv_vod_img = (ImageView) view.findViewById(R.id.content_classify_img);
            ImageLoader.getInstance().displayImage(cList.get(i).getCategoryPicUrl(), tv_vod_img, options);

            LinearLayout content_la = (LinearLayout) view.findViewById(R.id.content_la); // 二级分类的整个layout

            final ArrayList<Category> subCategoryList = category.getSubCategoryList();
            // The 16dp side margins line the grid up with the width subtracted when COL_WIDTH was
            // computed; 10dp separates it from what follows.
            LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            pLayoutParams.leftMargin = DeviceUtil.dip2px(getActivity(), 16);
            pLayoutParams.rightMargin = DeviceUtil.dip2px(getActivity(), 16);
            pLayoutParams.bottomMargin = DeviceUtil.dip2px(getActivity(), 10);

            GridLayout sub_container = new GridLayout(getActivity());
            sub_container.setColumnCount(COL_NUMBER);
            // Rows are the ceiling of size / COL_NUMBER but never fewer than COL_NUMBER; with 4
            // columns, 10 items give (10 + 3) / 4 = 3, raised to 4, and 18 items give 21 / 4 = 5,
            // while a null list gives 4.
            sub_container.setRowCount(subCategoryList == null ? COL_NUMBER
                    : Math.max(COL_NUMBER, (subCategoryList.size() + COL_NUMBER - 1) / COL_NUMBER));

            content_la.addView(sub_container, pLayoutParams);
            // A null or empty subcategory list leaves an empty grid inside the block.
            if (subCategoryList != null && subCategoryList.size() > 0) {
                for (int j = 0; j < subCategoryList.size(); j++) {
                    // Cells fill row by row: item j goes to row j / COL_NUMBER and column j %
                    // COL_NUMBER, so j = 5 with 4 columns lands in row 1, column 1.
                    GridLayout.Spec rowSpec = GridLayout.spec(j / COL_NUMBER);
                    GridLayout.Spec columnSpec = GridLayout.spec(j % COL_NUMBER);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    params.setGravity(Gravity.CENTER);
                    // Each cell is 75dp tall, COL_WIDTH wide and centred in its grid slot.
                    params.height = DeviceUtil.dip2px(getActivity(), 75);
                    params.width = COL_WIDTH;

                    RelativeLayout item_layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_vod_sub, null);

                    // Declared final so that this cell's click listener keeps its own Category.
                    final Category item_category = subCategoryList.get(j);
                    String item_name = item_category.getCategoryName();
                    TextView tv = (TextView) item_layout.findViewById(R.id.tv_vod_sub);
                    tv.setText(item_name);
                    String item_url = item_category.getCategoryPicUrl();
                    ImageView iv = (ImageView) item_layout.findViewById(R.id.iv_vod_sub);
                    ImageLoader.getInstance().displayImage(item_url, iv, options);

                    item_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // SubActivity must read the extra under the key "Category";
                            // putSerializable requires Category to be Serializable.
                            bundle.putSerializable("Category", item_category);
                            Intent intent = new Intent(getActivity(), SubActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                    sub_container.addView(item_layout, params);
                }
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 4dp bottom margin separates consecutive category blocks.
            params.setMargins(0, 0, 0, DeviceUtil.dip2px(getActivity(), 4));
            vod_container.addView(view, params);
        }
    }
}
