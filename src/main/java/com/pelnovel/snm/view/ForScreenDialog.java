/*
 * Sends the current program's online play URL as a message to one of the user's bound set-top
 * boxes. getEpgBoxlist() fetches the boxes and keeps those that are active and primary. If exactly
 * one remains it sends to that box at once; if several remain it shows this dialog as a picker,
 * and tapping a row sends to that row's box. sendText() posts the message together with the
 * program's name, channel id, times and poster, and on success may open DetailActivity depending
 * on type. onCreate only runs on the first show(), so the list view and adapter exist only after
 * the dialog has been shown.
 */
package com.pelnovel.snm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.DetailActivity;
import com.pelnovel.snm.adapter.DetDailogBaseAdapter;
import com.pelnovel.snm.model.BoxPlayBean;
import com.pelnovel.snm.model.BoxPlayListBean;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.Send;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ForScreenDialog extends Dialog {

    private final static String TAG = "ForScreenDialog";
    private Context context;
    private Program program;
    private Button close_forscreen;
    private ListView boxlist;
    private DetDailogBaseAdapter adapter;
    /**
     * Holds the active primary boxes from the latest response. Picker positions match this list
     * because the adapter receives the same list.
     */
    ArrayList<BoxPlayBean> forScreenBoxlist;
    /**
     * Created the first time a response has no active boxes, then reused for later such responses.
     */
    private NotBindBoxDialog notBindBoxDialog;
    /**
     * Set through setType(); when it is 1, a successful send also opens DetailActivity for the
     * program. It defaults to 0.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public ForScreenDialog(Context context,Program program){
        super(context, R.style.largeDialog);
        this.program=program;
        this.context = context;
    }

    /**
     * Leaves program null, so setProgram() must be called before getEpgBoxlist() or a row click,
     * since both read it.
     */
    public ForScreenDialog(Context context){
        super(context, R.style.largeDialog);
        this.context = context;
    }

    /**
     * Runs on the first show(). Besides sizing the window to the full screen width at the bottom,
     * it creates the adapter and finds the list, which getEpgBoxlist() only touches after calling
     * show().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forscreen);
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

        adapter = new DetDailogBaseAdapter(context);
        boxlist = (ListView)findViewById(R.id.box_list);
        close_forscreen = (Button)findViewById(R.id.close_forscreen);
        close_forscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        initListview();
    }

    public void initListview(){

        // A click marks the row as checked, sends to that row's box with content type "4", the
        // sender name from preferences and message type "3", then closes the dialog.
        boxlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setChecked(position);
                sendText(program.getOnlinePlayURL(),"4",BaseApplication.getInstance().getSharePreferenceUtil().getCnname(),forScreenBoxlist.get(position).getStbId(),"3");
                dismiss();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 实现类，根据屏幕的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dipValue)
    {
        // The value is multiplied by the screen density and 0.5 is added, so the int cast rounds
        // positive values to the nearest pixel. For example, 15dp at density 1.5 gives 22.5 + 0.5
        // = 23.0, which becomes 23; 10dp at 2.0 gives 20.5, which becomes 20.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    public void getEpgBoxlist(){
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        // Only the user id is sent; there is no subscriber fallback here.
        hashMap.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
        HooRequestParams requestParams = new HooRequestParams(hashMap);
        ResponseHandler<BoxPlayListBean> handler = new ResponseHandler<BoxPlayListBean>(BoxPlayListBean.class);
        handler.setOnHttpResponseListener(new OnHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(HooHttpResponse response) {
                BoxPlayListBean body = (BoxPlayListBean)response.getBody();
                ResponseHeader header = response.getHeader();
                int rc = header.getRc();
                String rm = header.getRm();
                Log.v(TAG, "RC:" + rc + ";RM:" + rm);
                // The list is reset on every response. When rc is not 0 the callback only logs:
                // nothing is shown and no toast appears.
                forScreenBoxlist = new ArrayList<>();
                if(rc==0){
                    ArrayList<BoxPlayBean> initBoxPlayBeans = new ArrayList<>();
                    // A null or empty box list leads to the not-bound dialog.
                    if(body.getStbList()!=null&&body.getStbList().size()>0){
                        for(BoxPlayBean boxPlayBean:body.getStbList()){
                            // The first pass collects only the active boxes (status "1"). If none
                            // are active, the not-bound dialog is shown, just as for an empty
                            // list.
                            if("1".equals(boxPlayBean.getStatus())){
                                initBoxPlayBeans.add(boxPlayBean);
                            }
                        }
                        if(initBoxPlayBeans.size()!=0){
                            for(BoxPlayBean boxPlayBean:body.getStbList()){
                                // The second pass needs status "1" and a primary flag of "1",
                                // compared ignoring case. For example, boxes A (status 1, primary
                                // 1), B (1, 0) and C (0, 1) leave only A.
                                if("1".equals(boxPlayBean.getStatus())&&"1".equalsIgnoreCase(boxPlayBean.getIsPrimary())){
                                    forScreenBoxlist.add(boxPlayBean);
                                }
                            }
                            if(forScreenBoxlist.size()>0){
                                // With exactly one box the message is sent without showing the
                                // dialog, so onCreate never runs on this path. With several,
                                // show() comes first so that onCreate has created the adapter and
                                // list before they are filled.
                                if(forScreenBoxlist.size() == 1){
                                    sendText(program.getOnlinePlayURL(),"4",BaseApplication.getInstance().getSharePreferenceUtil().getCnname(),forScreenBoxlist.get(0).getStbId(),"3");
                                }else{
                                    show();
                                    adapter.setBoxlist(forScreenBoxlist);
                                    adapter.setProgram(program);
                                    boxlist.setAdapter(adapter);
                                }
                            }else{
                                // Reached when active boxes exist but none is marked primary.
                                T.showShort(context,"您所关联的机顶盒未设置权限为“主人账号”，请前往机顶盒修改。");
                            }

                        }else{
                            if(notBindBoxDialog == null){
                                notBindBoxDialog = new NotBindBoxDialog(context);
                            }
                            notBindBoxDialog.show();
                        }


                    }else{
                        if(notBindBoxDialog == null){
                            notBindBoxDialog = new NotBindBoxDialog(context);
                        }
                        notBindBoxDialog.show();
                    }

                }

            }

            @Override
            public void onError(int statusCode, Throwable error, String content) {
                // A network failure only shows a toast, and the dialog is not shown.
                T.showShort(context, "获取绑定盒子列表失败，请返回重试！");
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onEnd() {

            }
        });
        Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(30016) + "?" + requestParams.toString());
        HttpUtil.post(HooPhoneConstant.getURL(30016), requestParams, handler);

    }

    /**
     * senderId always comes from the stored user id. The media fields are read from program, which
     * must be set.
     */
    private void sendText(String content,String contentType,String senderName,String receiveId,String msgType){

        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        hashMap.put("senderId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
        hashMap.put("senderName",senderName);
        hashMap.put("receiveId",receiveId);
        hashMap.put("msgType",msgType);
        hashMap.put("contentType",contentType);
        hashMap.put("content",content);
        hashMap.put("mediaName",program.getProgramName());
        hashMap.put("mediaId",program.getThirdChannelId());
        hashMap.put("mediaStartTime",program.getStartTime());
        hashMap.put("mediaEndTime",program.getEndTime());
        hashMap.put("mediaPoster",program.getChannelPicUrl());
        HooRequestParams requestParams = new HooRequestParams(hashMap);
        ResponseHandler<Send> handler = new ResponseHandler<Send>(Send.class);
        handler.setOnHttpResponseListener(new OnHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(HooHttpResponse response) {
                Log.v("InviteActivity","已发送");
                int rc = response.getHeader().getRc();
                String rm = response.getHeader().getRm();

                // rc 0 means the message was accepted: a toast confirms it, and when type is 1,
                // DetailActivity opens with the program id as the "ProgramId" extra. Any other rc
                // toasts the server message.
                if(rc == 0){
                    T.showShort(context,"已投屏");
                    if(type==1){
                        Intent intent=new Intent();
                        intent.putExtra("ProgramId",program.getProgramId());
                        intent.setClass(context,DetailActivity.class);
                        context.startActivity(intent);
                    }
                }else{
                    T.showShort(context,rm);
                }


            }

            @Override
            public void onError(int statusCode, Throwable error, String content) {
                T.showShort(context,"发送失败!");
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onEnd() {

            }
        });
        Log.e("DetDailogAdpter", "请求URL：" + HooPhoneConstant.getURL(40004) + "?" + requestParams.toString());
        // The post is asynchronous; the outcome is only reported through the listener's toasts.
        HttpUtil.post(HooPhoneConstant.getURL(40004), requestParams, handler);

    }

    public static int countStrCharAt(String str,char ch){
        int count = 0;
        // Null, empty or whitespace-only input returns 0, even when ch is itself a space.
        if(str == null||str.trim().length()==0)
            return count;

        // Scans from the last index down to 0 and counts exact char matches, for example "a,b,,c"
        // with ',' gives 3.
        for(int i = str.length();--i>=0;) {
            if (str.charAt(i) == ch) {
                count++;
            }
        }
        return count;
    }

    public Program getProgram() {
        return program;
    }

    public void setProgram(Program program) {
        this.program = program;
    }
}
