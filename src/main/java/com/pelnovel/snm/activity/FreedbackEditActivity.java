/*
 * Collects a feedback report of ticked problem checkboxes, free text and a contact phone, and
 * sends it through ServerProxy.addFeedback when submit is tapped. The phone field is prefilled
 * from the stored mobile number in preferences when one is saved. getQuestionNum encodes the ten
 * checkboxes as a comma-separated list of zero-based indexes. A tap on the more row expands or
 * collapses the last group of questions. On success the server's rm message is shown as a toast,
 * and the other listener callbacks are left empty.
 */
package com.pelnovel.snm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.TopBar;

public class FreedbackEditActivity extends BaseActivity implements
        View.OnClickListener {
    private TopBar mTopBar;
    /**
     * Ten question checkboxes; their order maps to indexes 0 to 9 in getQuestionNum.
     */
    private CheckBox feedback_cb_questoin1, feedback_cb_questoin2,
            feedback_cb_questoin3, feedback_cb_questoin4,
            feedback_cb_questoin5, feedback_cb_questoin6,
            feedback_cb_questoin7, feedback_cb_questoin8,
            feedback_cb_questoin9, feedback_cb_questoin10;
    /**
     * feedback_ly_last is the collapsible section, toggled by taps on feedback_ly_more, and the
     * arrow in feedback_iv_more shows its state.
     */
    private LinearLayout feedback_ly_last, feedback_ly_more;
    private EditText feedback_et_question, feedback_et_phone;
    private ImageView feedback_iv_more;
    private Button feedback_btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageType = 1;
        mPageName = "帮助反馈编辑";
        setContentView(R.layout.act_feedback_edit);
        mTopBar = new TopBar(findViewById(R.id.top_bar));
        mTopBar.addReturn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mTopBar.setTitleText("帮助反馈");
        feedback_cb_questoin1 = (CheckBox) findViewById(R.id.feedback_cb_questoin1);
        feedback_cb_questoin2 = (CheckBox) findViewById(R.id.feedback_cb_questoin2);
        feedback_cb_questoin3 = (CheckBox) findViewById(R.id.feedback_cb_questoin3);
        feedback_cb_questoin4 = (CheckBox) findViewById(R.id.feedback_cb_questoin4);
        feedback_cb_questoin5 = (CheckBox) findViewById(R.id.feedback_cb_questoin5);
        feedback_cb_questoin6 = (CheckBox) findViewById(R.id.feedback_cb_questoin6);
        feedback_cb_questoin7 = (CheckBox) findViewById(R.id.feedback_cb_questoin7);
        feedback_cb_questoin8 = (CheckBox) findViewById(R.id.feedback_cb_questoin8);
        feedback_cb_questoin9 = (CheckBox) findViewById(R.id.feedback_cb_questoin9);
        feedback_cb_questoin10 = (CheckBox) findViewById(R.id.feedback_cb_questoin10);
        feedback_ly_last = (LinearLayout) findViewById(R.id.feedback_ly_last);
        feedback_ly_more = (LinearLayout) findViewById(R.id.feedback_ly_more);
        feedback_iv_more = (ImageView) findViewById(R.id.feedback_iv_more);
        feedback_et_question = (EditText) findViewById(R.id.feedback_et_question);
        feedback_et_phone = (EditText) findViewById(R.id.feedback_et_phone);
        feedback_btn_submit = (Button) findViewById(R.id.feedback_btn_submit);
        feedback_ly_more.setOnClickListener(this);
        feedback_btn_submit.setOnClickListener(this);
        SharePreferenceUtil share = BaseApplication.getInstance()
                .getSharePreferenceUtil();
        String phone = share.getMobile();
        // When no mobile is stored the field stays empty for the user to fill in.
        if (!TextUtils.isEmpty(phone)) {
            feedback_et_phone.setText(phone);
        }

    }

    /**
     * Builds the list in checkbox order, so indexes are always ascending; for example, boxes 2, 5
     * and 10 ticked give "1,4,9". Returns null, not an empty string, when nothing is ticked, and
     * that null is passed straight to addFeedback.
     */
    private String getQuestionNum() {
        String str = null;
        if (feedback_cb_questoin1.isChecked()) {
            str = "0";
        }
        if (feedback_cb_questoin2.isChecked()) {
            // TextUtils.isEmpty treats the initial null as empty, so the first ticked box starts
            // the string without a leading comma.
            if (TextUtils.isEmpty(str)) {
                str = "1";
            } else {
                str = str + ",1";
            }
        }
        if (feedback_cb_questoin3.isChecked()) {
            if (TextUtils.isEmpty(str)) {
                str = "2";
            } else {
                str = str + ",2";
            }
        }
        if (feedback_cb_questoin4.isChecked()) {
            if (TextUtils.isEmpty(str)) {
                str = "3";
            } else {
                str = str + ",3";
            }
        }
        if (feedback_cb_questoin5.isChecked()) {
            if (TextUtils.isEmpty(str)) {
                str = "4";
            } else {
                str = str + ",4";
            }
        }
        if (feedback_cb_questoin6.isChecked()) {
            if (TextUtils.isEmpty(str)) {
                str = "5";
            } else {
                str = str + ",5";
            }
        }
        if (feedback_cb_questoin7.isChecked()) {
            if (TextUtils.isEmpty(str)) {
                str = "6";
            } else {
                str = str + ",6";
            }
        }
        if (feedback_cb_questoin8.isChecked()) {
            if (TextUtils.isEmpty(str)) {
                str = "7";
            } else {
                str = str + ",7";
            }
        }
        if (feedback_cb_questoin9.isChecked()) {
            if (TextUtils.isEmpty(str)) {
                str = "8";
            } else {
                str = str + ",8";
            }
        }
        if (feedback_cb_questoin10.isChecked()) {
            if (TextUtils.isEmpty(str)) {
                str = "9";
            } else {
                str = str + ",9";
            }
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_ly_more:
                // isShown is true only when the section and all its ancestors are visible; the
                // arrow points up while the section is open.
                if (feedback_ly_last.isShown()) {
                    feedback_ly_last.setVisibility(View.GONE);
                    feedback_iv_more.setImageResource(R.drawable.arrow_down_ico);

                } else {
                    feedback_ly_last.setVisibility(View.VISIBLE);
                    feedback_iv_more.setImageResource(R.drawable.arrow_up_ico);
                }
                break;
            case R.id.feedback_btn_submit:
                // Field values are read at tap time and passed on unchanged; nothing here checks
                // them first.
                ServerProxy.addFeedback(getQuestionNum(), feedback_et_phone
                        .getText().toString(), feedback_et_question.getText()
                        .toString(), new OnHttpResponseListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {

                    }

                    // A failed request ends here without any message on screen.
                    @Override
                    public void onError(int statusCode, Throwable error,
                                        String content) {

                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onSuccess(HooHttpResponse response) {
                        // Shows the server's rm text whatever the result code, and the screen
                        // stays open.
                        ResponseHeader header = response.getHeader();
                        String rm = header.getRm();
                        T.showShort(FreedbackEditActivity.this, rm);

                    }
                });
                break;
            default:
                break;
        }
    }
}
