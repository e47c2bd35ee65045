/*
 * Shows the favourites stored on the device in a swipe-menu list, and lets the user delete them
 * one at a time or several at once. On load, an empty list shows the empty layout; otherwise the
 * adapter and a delete icon are installed. The icon switches edit mode through OnEditListener. In
 * normal mode, tapping a row opens MovieDetailActivity and swiping reveals a "删除" item. In edit
 * mode, tapping toggles a check, and the bottom bar offers select-all and batch delete. Both
 * delete paths go through deleteMyProList, which removes items from the adapter's list and from
 * storage. The screen shares e_adapter, myProBeans, eidtStatus and mposition across these
 * handlers.
 */
package com.pelnovel.snm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.MyCollectProAdapter;
import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.util.StorageUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.TopBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Locale;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener {
    private SwipeMenuListView my_pro_listview;
    private ArrayList<Media> myProBeans = new ArrayList<Media>();
    private SwipeMenuCreator creator;
    private MyCollectProAdapter e_adapter;// 编辑后得到的adpter
    private Button all_seleBtn, cancle_select_btn;
    private LinearLayout lay_edit;
    private RelativeLayout null_lay;
    /**
     * eidtStatus is true while multi-select edit mode is on. islongclick is only used inside
     * deleteMyProList to choose between the swipe branch and the batch branch.
     */
    private boolean eidtStatus = false, islongclick = false;
    /**
     * clickNum counts taps on the edit toggle, and its parity decides the mode. mposition keeps
     * the row of the last swipe delete. checkcount keeps the last checked count.
     */
    private int checkcount = 0, clickNum = 0, mposition = 0;
    TopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageType = 1;
        mPageName = "收藏";
        setContentView(R.layout.act_my_collect);

        addswipitemcontent();
        initview();
        getMyCollects();
    }

    /**
     * Builds a menu with one red, 90dp-wide "删除" item. It is attached in normal mode and detached
     * (set to null) while in edit mode.
     */
    private void addswipitemcontent() {
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
    }

    private void initview() {
        topBar = new TopBar(findViewById(R.id.top_bar));
        topBar.addReturn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setTitleText("我的收藏");
        my_pro_listview = (SwipeMenuListView) findViewById(R.id.my_pro_listview);
        lay_edit = (LinearLayout) findViewById(R.id.lay_edit);
        all_seleBtn = (Button) findViewById(R.id.all_select);
        all_seleBtn.setOnClickListener(this);
        cancle_select_btn = (Button) findViewById(R.id.cancle_select);
        cancle_select_btn.setOnClickListener(this);
        null_lay = (RelativeLayout) findViewById(R.id.null_lay);
        my_pro_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // In edit mode a tap toggles that row's check and refreshes the counter. With two
                // rows checked, the button reads "删除(2)" and turns red; at zero it turns grey.
                if (eidtStatus) {
                    e_adapter.setChecked(position);
                    checkcount = e_adapter.getCheckedCount();
                    cancle_select_btn.setText(String.format("删除(%d)", checkcount));
                    if (checkcount > 0) {
                        cancle_select_btn.setBackgroundResource(R.drawable.btn_red_shape);
                    } else {
                        cancle_select_btn.setBackgroundResource(R.drawable.btn_grap_shape);
                    }
                    e_adapter.notifyDataSetChanged();

                } else {
                    Intent intent = new Intent(MyCollectActivity.this, MovieDetailActivity.class);
                    // The tapped position is used to index myProBeans, so this relies on the rows
                    // matching that list's order.
                    intent.putExtra("mediaId", myProBeans.get(position).getMediaId());
                    startActivity(intent);
                }
            }
        });
    }

    private void getMyCollects() {
        myProBeans = StorageUtil.loadMyFavorRecord(this);
        // When nothing is stored, no adapter is created and no edit icon is shown; e_adapter stays
        // null on that path.
        if (myProBeans.size() <= 0) {
            null_lay.setVisibility(View.VISIBLE);
        } else {
            initlistview();
            // Each tap handler is a new OnEditListener, but clickNum is an activity field, so the
            // mode parity carries over between instances.
            topBar.setRightImgFirst(R.drawable.mine_delete_ico, new OnEditListener());
        }
    }

    /**
     * 初始化列表数据
     */
    private void initlistview() {

        // Built with the current eidtStatus, which is false at load time, so rows start out
        // without checkboxes.
        e_adapter = new MyCollectProAdapter(this, myProBeans, eidtStatus);
        my_pro_listview.setAdapter(e_adapter);
        // With these flags, Universal Image Loader keeps loading while scrolling and pauses only
        // during a fling.
        my_pro_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true));
        e_adapter.notifyDataSetChanged();

        my_pro_listview.setMenuCreator(creator);
        // listener item click event
        my_pro_listview
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        // Index 0 is the only item the creator adds, the swipe "删除".
                        switch (index) {
                            case 0:
                                // 滑动删除
                                mposition = position;
                                deleteMyProList(true);
                                break;
                        }
                        return false;
                    }
                });
        // set SwipeListener
        my_pro_listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_select:
                // Toggles between all checked and none checked. With five rows, checking all makes
                // the counter read "删除(5)".
                if (e_adapter.isAllChecked()) {
                    e_adapter.selectAll(false);
                    all_seleBtn.setText("全选");
                    cancle_select_btn.setBackgroundResource(R.drawable.btn_grap_shape);
                } else {
                    e_adapter.selectAll(true);
                    all_seleBtn.setText("取消全选");
                    cancle_select_btn.setBackgroundResource(R.drawable.btn_red_shape);
                }
                e_adapter.notifyDataSetChanged();
                cancle_select_btn.setText(String.format(Locale.CHINA, "删除(%d)", e_adapter.getCheckedCount()));
                break;
            case R.id.cancle_select:

                // A batch delete needs at least one selected item; otherwise only a hint is shown.
                if (e_adapter.getSelectBean().size() <= 0) {
                    T.showLong(MyCollectActivity.this, "请选择要删除的节目");
                } else {
                    deleteMyProList(false);
                }
                break;

        }
    }

    private void deleteMyProList(boolean isSwipe) {
        islongclick = isSwipe;
        if (islongclick) {
            // The storage record is deleted by mediaId. Then the Media at mposition is removed
            // from the adapter's list by object.
            StorageUtil.deleteMyfavor(this, myProBeans.get(mposition).getMediaId());
            e_adapter.getMyProBeans().remove(myProBeans.get(mposition));
            islongclick = false;
        } else {
            // Gathers every adapter item whose mediaId matches a selected one, ignoring case. For
            // selected ids "a" and "B" against rows a, b, c, rows a and b are collected.
            ArrayList<Media> deletList = new ArrayList<>();
            for (int i = 0; i < e_adapter.getSelectBean().size(); i++) {
                Media selectBean = e_adapter.getSelectBean().get(i);
                for (int j = 0; j < e_adapter.getMyProBeans().size(); j++) {
                    Media myBean = e_adapter.getMyProBeans().get(j);
                    if (myBean.getMediaId().equalsIgnoreCase(
                            selectBean.getMediaId())) {
                        deletList.add(myBean);
                    }
                }
            }
            if (deletList.size() > 0) {
                // Removed from both the item list and the selection, then each record is deleted
                // from storage by its mediaId.
                e_adapter.getMyProBeans().removeAll(deletList);
                e_adapter.getSelectBean().removeAll(deletList);
                for (int i = 0; i < deletList.size(); i++) {
                    StorageUtil.deleteMyfavor(this, deletList.get(i).getMediaId());
                }
            }
        }
        e_adapter.notifyDataSetChanged();
        // The counter resets to plain "删除" in grey, because after either kind of delete nothing
        // counted remains checked.
        cancle_select_btn.setText("删除");
        cancle_select_btn.setBackgroundResource(R.drawable.btn_grap_shape);

        // Once the adapter's list is empty, the edit bar and the top-bar text are hidden and the
        // empty layout is shown.
        if (e_adapter.getMyProBeans().size() <= 0) {
            null_lay.setVisibility(View.VISIBLE);
            lay_edit.setVisibility(View.GONE);
            topBar.setRightTvHide();

        }

    }

    /**
     * applyDimension scales by screen density and the cast truncates; at density 2.0, 90dp gives
     * 180px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private class OnEditListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Odd tap counts enter edit mode and even ones leave it: the first tap makes 1 (edit),
            // the second makes 2 (normal).
            clickNum++;
            if (clickNum % 2 == 1) {
                eidtStatus = true;
                // The delete icon is swapped for a "取消" text button that is bound to a fresh
                // toggle listener.
                topBar.setRightLL("取消", new OnEditListener());
                topBar.setRightFirstImageGone();
                my_pro_listview.setMenuCreator(null);

                lay_edit.setVisibility(View.VISIBLE);
                e_adapter.setEidtStatus(eidtStatus);
                // The adapter is set again after its flag changes, so the list rebuilds its rows
                // with or without checkboxes.
                my_pro_listview.setAdapter(e_adapter);
                cancle_select_btn.setText("删除");

            } else {
                eidtStatus = false;
                my_pro_listview.setMenuCreator(creator);
                e_adapter.setEidtStatus(eidtStatus);
                my_pro_listview.setAdapter(e_adapter);
                topBar.setRightTvGone();
                topBar.setRightImgFirst(R.drawable.mine_delete_ico, new OnEditListener());
                // Leaving edit mode clears every check, so the next edit session starts with
                // nothing selected.
                e_adapter.selectAll(false);

                lay_edit.setVisibility(View.GONE);
            }
            // This checks myProBeans, not the adapter's list; when it is empty the screen falls
            // back to the empty layout.
            if (myProBeans.size() <= 0) {
                lay_edit.setVisibility(View.GONE);
                topBar.setRightTvHide();
                null_lay.setVisibility(View.VISIBLE);
            }

            // The select-all label follows the adapter's current state after the mode switch.
            if (e_adapter.isAllChecked()) {
                all_seleBtn.setText("取消全选");
            } else {
                all_seleBtn.setText("全选");
            }
            e_adapter.notifyDataSetChanged();
        }
    }
}
