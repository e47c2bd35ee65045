/*
 * Shows the user's reserved programs in a swipe-menu list and lets them cancel reservations,
 * either one row at a time through a swipe button or several at once in an edit mode with check
 * boxes. onCreate builds the swipe menu creator, binds the views and then requests the list. The
 * success callback fills myProBeans, builds the adapter, and only then adds the top-bar delete
 * icon that toggles edit mode. Both cancel paths go through deleteMyProList, whose reply
 * broadcasts the cancelled programs, cancels them locally through ReservationUtil and removes them
 * from the list. eidtStatus decides whether a row tap toggles a check or opens the detail screen.
 */
package com.pelnovel.snm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.MyEditProAdapter;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.ProgramList;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.ReservationUtil;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.TopBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class MyProlistActivity extends BaseActivity implements OnClickListener {

    TopBar topBar;

    private SharePreferenceUtil share;
    private SwipeMenuListView my_pro_listview;
    private Button all_seleBtn, cancle_select_btn;
    private ProgressBar progressBar_my_pro;
    private RelativeLayout null_lay;
    private LinearLayout lay_edit;

    /**
     * Replaced wholesale by the server's list on a successful fetch; row taps and swipe cancels
     * index into it by list position.
     */
    private ArrayList<Program> myProBeans = new ArrayList<>();
    private MyEditProAdapter e_adapter;
    /**
     * Counts taps on the top-bar edit control: odd counts enter edit mode and even counts leave
     * it, so three taps end in edit mode.
     */
    private int clickNum = 0;
    /**
     * True while the multi-select edit mode is on; it is passed to the adapter and read by every
     * row tap.
     */
    private boolean eidtStatus = false;
    private SwipeMenuCreator creator;
    private String rm;
    private String userId;
    /**
     * Comma-joined operation ids of the checked rows, cleared and rebuilt on each press of the
     * cancel button.
     */
    private String optionId = "";
    /**
     * Last checked-row count read from the adapter after a row tap in edit mode.
     */
    private int checkcount = 0;

    private static final String TAG = "MyProlistActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageType = 1;
        mPageName = "预约";
        setContentView(R.layout.my_prolist_lay);
        share = BaseApplication.getInstance().getSharePreferenceUtil();
        userId = share.getUserId();
        // The creator must exist before initlistview attaches it, and the views must be bound
        // before the request, because its callbacks touch the progress bar, the empty layout and
        // the top bar.
        addswipitemcontent();
        initview();
        initprolist();
    }

    private void addswipitemcontent() {
        // The menu holds a single item, so its index is 0, the only index onMenuItemClick acts on;
        // its width of 90 dp is converted to pixels with dp2px.
        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create swipe item "delete"
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("取消预约");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };
    }

    private void initprolist() {
        getMyProList(userId);
    }

    /**
     * Identifies the user by userId when it is set, otherwise by the stored subscriberId;
     * deleteMyProList uses the same rule. A reply with rc 0 either shows the empty layout or
     * builds the list, while a nonzero rc or a network error shows a failure message.
     */
    private void getMyProList(String userId) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(userId)) {
            mParam.put("subscriberId", BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
        } else {
            mParam.put("userId", userId);
        }

        HooRequestParams params = new HooRequestParams(mParam);
        ResponseHandler<ProgramList> handler = new ResponseHandler<ProgramList>(ProgramList.class);
        handler.setOnHttpResponseListener(new OnHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onSuccess(HooHttpResponse response) {
                ProgramList data = (ProgramList) response.getBody();
                com.pelnovel.network.ResponseHeader header = response.getHeader();
                int rc = header.getRc();
                String rm = header.getRm();
                Log.v("rc+rm", rc + ";" + rm);
                // The progress bar is hidden whatever rc is, so it never stays visible after a
                // reply.
                progressBar_my_pro.setVisibility(View.GONE);
                if (rc == 0) {
                    // The adapter is created afterwards in initlistview, so it is built around
                    // this new list rather than the initial empty one.
                    myProBeans = data.getProgramList();
                    if (myProBeans.size() <= 0) {
                        null_lay.setVisibility(View.VISIBLE);
                    } else {
                        initlistview();
                        // The delete icon is added only when the list is non-empty, so edit mode
                        // cannot be entered from an empty first load.
                        topBar.setRightImgFirst(R.drawable.mine_delete_ico, new OnEditListener());
                    }
                } else {
                    T.showShort(MyProlistActivity.this, "获取预约列表失败");
                    Log.v("rc+rm", rc + ";" + rm);
                }

            }

            @Override
            public void onError(int statusCode, Throwable error, String content) {
                progressBar_my_pro.setVisibility(View.GONE);
                T.showShort(MyProlistActivity.this, "获取预约列表失败");
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }
        });
        HttpUtil.post(HooPhoneConstant.getURL(30002), params, handler);
    }

    private void initlistview() {
        // Built with the current eidtStatus, which is false on the first load, so rows start
        // without check boxes.
        e_adapter = new MyEditProAdapter(this, myProBeans, eidtStatus);
        my_pro_listview.setAdapter(e_adapter);
        // Universal Image Loader's listener with pauseOnScroll false and pauseOnFling true keeps
        // loading images during a touch scroll but pauses during a fling.
        my_pro_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        e_adapter.notifyDataSetChanged();

        my_pro_listview.setMenuCreator(creator);
        my_pro_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                case 0:
                    // The row position is kept in a field because deleteMyProList reads it to
                    // find the cancelled program.
                    mposition = position;
                    deleteMyProList(myProBeans.get(position).getOperationId(), userId, true);
                    break;
                default:
                    break;
                }
                // Returning false lets the swipe list close the menu after the tap.
                return false;
            }
        });
        my_pro_listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
    }

    private void initview() {
        topBar = new TopBar(findViewById(R.id.top_bar));
        topBar.addReturn(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyProlistActivity.this.finish();
            }
        });
        topBar.setTitleText("我的预约");
        my_pro_listview = (SwipeMenuListView) findViewById(R.id.my_pro_listview);
        lay_edit = (LinearLayout) findViewById(R.id.lay_edit);
        all_seleBtn = (Button) findViewById(R.id.all_select);
        all_seleBtn.setOnClickListener(this);
        cancle_select_btn = (Button) findViewById(R.id.cancle_select);
        cancle_select_btn.setOnClickListener(this);
        progressBar_my_pro = (ProgressBar) findViewById(R.id.progressBar_my_pro);
        null_lay = (RelativeLayout) findViewById(R.id.null_lay);

        // In edit mode a tap toggles that row's check and relabels the cancel button with the
        // count, for example two checked rows give "(2)" on a red background, while zero gives a
        // gray one. Outside edit mode the tap opens LiveDetailActivity for that program.
        my_pro_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (eidtStatus) {
                    e_adapter.setChecked(position);
                    checkcount = e_adapter.getCheckedCount();
                    cancle_select_btn.setText(String.format(Locale.CHINA, "取消预约(%d)", checkcount));
                    e_adapter.notifyDataSetChanged();
                    if (checkcount > 0) {
                        cancle_select_btn.setBackgroundResource(R.drawable.btn_red_shape);
                    } else {
                        cancle_select_btn.setBackgroundResource(R.drawable.btn_grap_shape);
                    }
                } else {
                    Intent intent = new Intent(MyProlistActivity.this, LiveDetailActivity.class);
                    intent.putExtra("ProgramId", myProBeans.get(position).getProgramId());
                    intent.putExtra("ChannelIptvCode", myProBeans.get(position).getIptvCode());
                    // The ChannelId extra is left out entirely when empty, so the receiver finds
                    // no such extra rather than an empty string.
                    if (!TextUtils.isEmpty(myProBeans.get(position).getChannelId())) {
                        intent.putExtra("ChannelId", myProBeans.get(position).getChannelId());
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Handles the two edit-bar buttons. The select-all button flips based on the adapter's current
     * state: with all three rows checked, a press clears them, shows a count of 0 and turns the
     * cancel button gray.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.all_select:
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
            cancle_select_btn.setText(String.format(Locale.CHINA, "取消预约(%d)", e_adapter.getCheckedCount()));
            break;
        case R.id.cancle_select:
            // build the id list only from the current selection
            optionId = "";
            // The first id is assigned directly so the result has no leading comma: selected ids
            // 11 and 42 become "11,42".
            for (Program pro : e_adapter.getSelectBean()) {
                if (TextUtils.isEmpty(optionId)) {
                    optionId = pro.getOperationId();
                } else {
                    optionId = optionId + "," + pro.getOperationId();
                }
            }
            // With nothing checked, only a prompt is shown and no request is sent.
            if (e_adapter.getSelectBean().size() <= 0) {
                T.showLong(MyProlistActivity.this, "请选择要取消预约的节目");
            } else {
                // The user id is read again from preferences here, while the swipe path passes the
                // userId field read in onCreate.
                deleteMyProList(optionId, share.getUserId(), false);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Row index set by the swipe handler just before deleteMyProList is called with true; that
     * call reads it to capture the program to cancel.
     */
    int mposition = 0;

    /**
     * Posts the comma-separated followerIds with the user identity. islong selects the reply
     * handling: true for a single swiped row captured from mposition, false for the adapter's
     * current selection.
     */
    private void deleteMyProList(String optionId, String userId, boolean islong) {
        // Kept per request so each asynchronous reply knows its own removal path and row.
        final boolean isLongReply = islong;
        // The target is captured at request time, so the reply acts on that program even if
        // mposition changes before it arrives.
        final Program target = islong ? myProBeans.get(mposition) : null;

        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(userId)) {
            mParam.put("subscriberId", BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
        } else {
            mParam.put("userId", userId);
        }
        mParam.put("followerIds", optionId);

        HooRequestParams params = new HooRequestParams(mParam);
        ResponseHandler<Program> handler = new ResponseHandler<Program>(Program.class);
        handler.setOnHttpResponseListener(new OnHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onSuccess(HooHttpResponse response) {
                com.pelnovel.network.ResponseHeader header = response.getHeader();
                int rc = header.getRc();
                // The server's message is kept in the field and shown as the success text.
                rm = header.getRm();
                if (rc == 0) {
                    T.show(MyProlistActivity.this, rm, 5000);
                    if (isLongReply) {
                        ArrayList<Program> prolist = new ArrayList<Program>();
                        // The broadcast and the local reservation cancel both read the cancelled
                        // row, so they must run before it is removed.
                        prolist.add(target);
                        Intent msgintent = new Intent("NCBroadcastProchange");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SelectProList", prolist);
                        msgintent.putExtras(bundle);
                        MyProlistActivity.this.sendBroadcast(msgintent);

                        ReservationUtil.cancelreservationProgram(MyProlistActivity.this, target);
                        myProBeans.remove(target);
                    } else {
                        // The selection is broadcast only when something is selected. Each
                        // selected program is then matched against the adapter's rows by operation
                        // id, ignoring case, and every matching row is cancelled locally and
                        // collected, so duplicate ids are all removed.
                        if (e_adapter.getSelectBean().size() > 0) {
                            Intent msgintent = new Intent("NCBroadcastProchange");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SelectProList", e_adapter.getSelectBean());
                            msgintent.putExtras(bundle);
                            MyProlistActivity.this.sendBroadcast(msgintent);
                        }
                        ArrayList<Program> deletList = new ArrayList<>();
                        for (int i = 0; i < e_adapter.getSelectBean().size(); i++) {
                            Program bean = e_adapter.getSelectBean().get(i);
                            for (int j = 0; j < e_adapter.getMyProBeans().size(); j++) {
                                Program dp = e_adapter.getMyProBeans().get(j);
                                if (dp.getOperationId().equalsIgnoreCase(bean.getOperationId())) {
                                    deletList.add(dp);
                                    ReservationUtil.cancelreservationProgram(MyProlistActivity.this, dp);
                                }
                            }

                        }
                        // Removal happens after both loops so neither loop walks a list that is
                        // being changed; matched rows are dropped from both the rows and the
                        // selection.
                        if (deletList.size() > 0) {
                            e_adapter.getMyProBeans().removeAll(deletList);
                            e_adapter.getSelectBean().removeAll(deletList);
                        }
                    }
                    // Both paths reset the cancel button to its plain label and gray background.
                    // When the adapter has no rows left, the empty layout replaces the edit bar
                    // and the top-bar text is hidden.
                    e_adapter.notifyDataSetChanged();
                    cancle_select_btn.setText("取消预约");
                    cancle_select_btn.setBackgroundResource(R.drawable.btn_grap_shape);
                    if (e_adapter.getMyProBeans().size() <= 0) {
                        null_lay.setVisibility(View.VISIBLE);
                        lay_edit.setVisibility(View.GONE);
                        topBar.setRightTvHide();
                    }
                } else {
                    T.show(MyProlistActivity.this, "取消失败", 5000);
                }
            }

            @Override
            public void onError(int statusCode, Throwable error, String content) {
                // On a network error nothing in the list or selection changes, so the user can
                // retry with the same choice.
                T.show(MyProlistActivity.this, "网络异常，请重试", 5000);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }
        });
        HttpUtil.post(HooPhoneConstant.getURL(50003), params, handler);
    }

    /**
     * Toggles edit mode by the parity of clickNum. Each toggle installs a new OnEditListener on
     * the top bar, but they all share the outer clickNum, so the count carries over between them.
     */
    private class OnEditListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            clickNum++;
            if (clickNum % 2 == 1) {
                eidtStatus = true;
                topBar.setRightLL("取消", new OnEditListener());
                topBar.setRightFirstImageGone();
                // Removing the menu creator disables swipe-to-cancel while rows are being checked,
                // so the two cancel paths cannot both act at once.
                my_pro_listview.setMenuCreator(null);
                lay_edit.setVisibility(View.VISIBLE);
                e_adapter.setEidtStatus(eidtStatus);
                // The adapter is set again after the flag changes so the rows are rebuilt in the
                // new mode.
                my_pro_listview.setAdapter(e_adapter);
                cancle_select_btn.setText("取消预约");
            } else {
                eidtStatus = false;
                my_pro_listview.setMenuCreator(creator);
                e_adapter.setEidtStatus(eidtStatus);
                my_pro_listview.setAdapter(e_adapter);
                topBar.setRightTvGone();
                topBar.setRightImgFirst(R.drawable.mine_delete_ico, new OnEditListener());
                // Leaving edit mode clears every check, so a later entry starts with nothing
                // selected.
                e_adapter.selectAll(false);
                lay_edit.setVisibility(View.GONE);
            }
            // If the list is empty when toggled, the edit bar is hidden and the empty layout shown
            // whichever mode was chosen.
            if (myProBeans.size() <= 0) {
                lay_edit.setVisibility(View.GONE);
                topBar.setRightTvHide();
                null_lay.setVisibility(View.VISIBLE);
            }
            // Keeps the select-all label in step with the adapter, since entering or leaving edit
            // mode can change what is checked.
            if (e_adapter.isAllChecked()) {
                all_seleBtn.setText("取消全选");
            } else {
                all_seleBtn.setText("全选");
            }

            e_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Converts dp to pixels for the current screen density and truncates: at density 2.0, 90 dp
     * becomes 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
