/*
 * Shows the channels on which a given program has play records, as a full-width dialog at the
 * bottom of the screen, with each channel expanded into its program entries. Callers must run
 * init() first, which inflates the layout and looks up the views, and only then getPlaylistData(),
 * whose response callbacks use those views. getPlaylistData() posts the user or subscriber id with
 * the program id, and the success callback builds the expandable list and shows the dialog itself.
 * The dialog is shown only when the response holds at least one channel; the empty, rejected and
 * failed cases end in a toast.
 */
package com.pelnovel.snm.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.DialogProTimechooseAdapter;
import com.pelnovel.snm.model.PlayList;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.ProgramPlayBean;
import com.pelnovel.snm.util.HooRequestParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DialogProPlayTime extends Dialog implements View.OnClickListener{

    private final static String TAG = "DIALOGPROPLAYTIME";

    private Context context;
    private ExpandableListView expandableListView;
    private Button close;
    private ProgressBar dialog_loading;

    /**
     * Created anew on each successful response that has channels, replacing any earlier one.
     */
    private DialogProTimechooseAdapter adapter;

    private Program program;

    public DialogProPlayTime(Context context,Program program){
        super(context, R.style.largeDialog);
        this.context = context;
        this.program = program;
    }

    /**
     * Sets the window width to the full screen width, for example widthPixels 1080 gives a
     * 1080-pixel-wide window; the height is only logged and left to the layout.
     */
    public void init(){
        setContentView(R.layout.dialog_pro_playtime_choose);
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        Window window = this.getWindow();
        // 设置窗口在底部
        window.setGravity(Gravity.BOTTOM);
        // 设置弹出动画
        window.setWindowAnimations(R.style.timeChooseAnim);
        // 取得屏幕尺寸
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 取得窗口的宽度
        int width = dm.widthPixels;
        Log.e(TAG, "Width: " + width);
        // 取得窗口的高度
        int height = dm.heightPixels;
        Log.e(TAG, "Height: " + height);

        WindowManager.LayoutParams wl = window.getAttributes();
        // 这里用set的方法进行设置
        wl.width = width;
        // 把布局参数设置给窗口
        window.setAttributes(wl);
        // 点击窗口以外的地方时关闭对话框
        this.setCanceledOnTouchOutside(true);
        // The views found here are the ones the response callbacks in getPlaylistData() touch, so
        // init() has to run before that request is made.
        initview();
    }

    public void getPlaylistData(){
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        // A stored user id takes priority; only when it is empty is the subscriber id sent
        // instead, so the request never carries both keys.
        if(!TextUtils.isEmpty(BaseApplication.getInstance().getSharePreferenceUtil().getUserId())){
            hashMap.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
        }else{
            hashMap.put("subscriberId", BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
        }
        hashMap.put("programId",program.getProgramId());
        HooRequestParams requestParams = new HooRequestParams(hashMap);
        ResponseHandler<PlayList> handler = new ResponseHandler<PlayList>(PlayList.class);
        handler.setOnHttpResponseListener(new OnHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(HooHttpResponse response) {
                ResponseHeader header = response.getHeader();
                int rc = header.getRc();
                String rm = header.getRm();
                PlayList proList = (PlayList) response.getBody();
                // Success needs both rc 0 and a non-null list; rc 0 with a null list falls to the
                // else branch and toasts the server message rm.
                if(rc == 0&&proList.getPlayList()!=null){
                    ArrayList<String> channleName = new ArrayList<String>();
                    ArrayList<ArrayList<Program>> programList = new ArrayList<ArrayList<Program>>();
                    if(proList.getPlayList().size()>0){

                        // Names and program lists are appended in the same loop, so index i of
                        // both lists describes the same channel when they are handed to the
                        // adapter as groups and children.
                        for(ProgramPlayBean programPlayBean :  proList.getPlayList()){
                            channleName.add(programPlayBean.getChannelName());
                            programList.add(programPlayBean.getProgramList());
                        }
                        initExpandablelistview(channleName, programList);
                    }else{
                        Toast.makeText(context,"没有相关剧集的播放记录！",Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(context,rm,Toast.LENGTH_SHORT).show();
                }
                // Reached on every success path, so the spinner is swapped for the list even when
                // nothing was loaded.
                expandableListView.setVisibility(View.VISIBLE);
                dialog_loading.setVisibility(View.GONE);
            }

            @Override
            public void onError(int statusCode, Throwable error, String content) {
                String rm = "请检查网络设置！";
                expandableListView.setVisibility(View.VISIBLE);
                dialog_loading.setVisibility(View.GONE);
                Toast.makeText(context,rm,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onEnd() {

            }
        });
        Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30050) + "?" + requestParams.toString());
        // The post is asynchronous; the result arrives later in the listener set above.
        HttpUtil.post(HooPhoneConstant.getURL(30050), requestParams, handler);

    }

    private void initview(){
        close = (Button)findViewById(R.id.btn_close);
        close.setOnClickListener(this);
        dialog_loading = (ProgressBar)findViewById(R.id.dialog_loading);

        expandableListView = (ExpandableListView)findViewById(R.id.dialog_pro_time_expandblelistview);
    }

    /**
     * Sets the adapter and calls show() before expanding the groups. Group clicks are then
     * consumed by returning true, so groups cannot collapse, and the default group arrow is
     * removed.
     */
    private void initExpandablelistview(ArrayList<String> channelName,ArrayList<ArrayList<Program>> programList){
        adapter = new DialogProTimechooseAdapter(context,channelName,programList);
        expandableListView.setAdapter(adapter);
        show();
        // Expands every group by index, for example three channels expand groups 0, 1 and 2.
        for(int i = 0; i < adapter.getGroupCount(); i++)
        {
            expandableListView.expandGroup(i);
        }

        // 分组不可折叠
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        expandableListView.setGroupIndicator(null);  // 避免默认图标显示
    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener, and it dismisses the dialog.
        switch (view.getId()){
            case R.id.btn_close:
                dismiss();
                break;
        }
    }
}
