/*
 * Lets the user edit their nickname (cnName) and sends the new value to the server. onCreate
 * builds a top bar with a return button and a "保存" button, and prefills the edit box from the
 * stored cnname. A save tap reaches onClick, which checks the box is not empty and calls
 * modifyUserName. modifyUserName posts userId and cnName and hands the reply to a listener. On
 * success the listener shows a toast and closes the screen; on any other result it only shows the
 * message.
 */
package com.pelnovel.snm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.TopBar;

import java.util.LinkedHashMap;

public class ModifyUserNameActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "ModifyUserName";

    private TopBar mTopBar;

    private EditText modify_user_info_cnName;
    private HooRequestParams requestParams;

    /**
     * Written only by the response callbacks, so they hold the last reply's result code and
     * message.
     */
    private int responseCode;
    private String responseMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageType = 1;
        mPageName = "修改信息";

        setContentView(R.layout.act_modify_user_name);
        initView();
        initListener();
    }

    private void initView() {
        SharePreferenceUtil share = BaseApplication.getInstance()
                .getSharePreferenceUtil();
        mTopBar = new TopBar(findViewById(R.id.top_bar));
        mTopBar.addReturn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitleText("修改昵称");
        // This activity is passed as the button's listener, so the save tap is handled in onClick
        // below.
        mTopBar.setRightLL("保存", this);
        mTopBar.setRightTVBg(R.drawable.btn_white_stroke_shape);
        modify_user_info_cnName = (EditText) findViewById(R.id.modify_user_info_cnName);
        modify_user_info_cnName.setText(share.getCnname());
        // Puts the cursor after the prefilled name; for "abc" the selection index is 3, so typing
        // appends.
        modify_user_info_cnName.setSelection(share.getCnname().length());

    }

    private void initListener() {

    }

    @Override
    public void onClick(View v) {
        // Any exception raised while handling the tap is caught and dropped, so it neither crashes
        // nor shows a message.
        try {
            switch (v.getId()) {
                case R.id.top_bar_rihght_tv:
                    // TextUtils.isEmpty only rejects zero-length text; a name made only of spaces
                    // still gets sent.
                    if (!TextUtils.isEmpty(modify_user_info_cnName.getText()
                            .toString())) {
                        modifyUserName();
                    } else {
                        T.showShort(ModifyUserNameActivity.this, "请输入昵称!");
                    }

                    break;
            }
        } catch (Exception e) {
        }
    }

    private void modifyUserName(){
        SharePreferenceUtil share = BaseApplication.getInstance()
                .getSharePreferenceUtil();

        String userId = share.getUserId().toString();
        // LinkedHashMap keeps insertion order, so userId is placed before cnName in the request
        // parameters.
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        hashMap.put("userId", userId);
        hashMap.put("cnName", modify_user_info_cnName.getText().toString());
        requestParams = new HooRequestParams(hashMap);

        ResponseHandler<String> handler = new ResponseHandler<String>(String.class);

        handler.setOnHttpResponseListener(new OnHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(HooHttpResponse response) {

                ResponseHeader header = response.getHeader();

                // Result code 0 is treated as success; any other code shows the server's own
                // message text.
                responseCode = header.getRc();
                responseMessage = header.getRm();
                if (responseCode == 0) {
                    // The server message is replaced with a fixed success text before it is logged
                    // and shown.
                    responseMessage = "用户信息修改成功!";
                    Log.v(TAG, responseMessage);
                    T.showShort(getApplicationContext(),
                            responseMessage);
                    // Only a successful save closes the screen, so after a failure the typed name
                    // stays for another try.
                    finish();
                } else {
                    T.showShort(getApplicationContext(),
                            responseMessage);
                }
            }

            @Override
            public void onError(int statusCode, Throwable error, String content) {
                // Every transport failure shows the same lan_err string, whatever the status code
                // or content.
                responseMessage = getResources().getString(R.string.lan_err);
                Log.e(TAG, responseMessage);

                T.showShort(getApplicationContext(), responseMessage);
            }
        });
        // The request goes to the endpoint HooPhoneConstant.getURL(50007), and its result reaches
        // the handler set up above.
        HttpUtil.post(HooPhoneConstant.getURL(50007),
                requestParams, handler);
    }

}
