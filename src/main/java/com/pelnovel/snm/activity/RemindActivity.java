/*
 * Shows a reminder that a booked program is about to start and offers to open it. onCreate reads
 * the Serializable "HooProgram" extra before setView, which needs it to build the message. setView
 * formats the time window as HH:mm-HH:mm from the program's time strings. Confirm opens
 * LiveDetailActivity with the program and channel identifiers; cancel only closes the screen.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 预约节目即将开播的提醒页面
 */
@SuppressLint("SimpleDateFormat")
public class RemindActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_content;
    private Button btn_confirm, btn_cancle;
    private Program program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageType = 1;
        mPageName = "预约响应";
        setContentView(R.layout.act_remind);
        // Must be present: setView and onClick dereference program without a null check.
        this.program = (Program) getIntent().getSerializableExtra("HooProgram");
        initView();
        setView();
        initListener();
    }

    /**
     * 初始化View控件
     */
    private void initView() {

        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
    }

    /**
     * 设置具体的值给View控件
     */
    private void setView() {

        // getPlayTime expects each string to contain a space followed by an H:M:S time.
        String startTime = program.getStartTime().toString();
        String endTime = program.getEndTime().toString();
        String name = program.getProgramName();
        tv_content.setText(String.format(Locale.CHINA, "您预定的%s\n《%s》即将开播", getPlayTime(startTime, endTime), name));
    }

    /**
     * 初始化点击事件监听
     */
    private void initListener() {

        btn_confirm.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
    }

    /**
     * 获取五分钟前的时间
     * 
     * @return
     */
    private String getSysTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // 5 * 60 * 1000 = 300000 ms, so the result is five minutes before now, in the default time
        // zone.
        long time = System.currentTimeMillis() - 5 * 60 * 1000;
        String date = sdf.format(new Date(time));
        return date;
    }

    /**
     * 设置提示栏目播放的时间段
     * 
     * @param startTime
     * @param endTime
     * @return
     */
    private String getPlayTime(String startTime, String endTime) {

        StringBuffer sbTime = new StringBuffer();
        try {
            // Takes the part after the first space and cuts it at the last colon. For example,
            // "20:30:00" and "21:15:00" give "20:30-21:15".
            String[] start = startTime.split(" ");
            sbTime.append(start[1].substring(0, start[1].lastIndexOf(":")));
            sbTime.append("-");
            String[] end = endTime.split(" ");
            sbTime.append(end[1].substring(0, end[1].lastIndexOf(":")));
        } catch (Exception e) {
            Log.e("RemindActivity", e.toString());
            // Text appended before the failure is kept. If only the end time fails, the result is
            // "20:30-" followed by the current time minus five minutes.
            sbTime.append(getSysTime());
        }

        return sbTime.toString();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_confirm:
            Intent intent = new Intent();
            intent.putExtra("ProgramId", program.getProgramId());
            if (!TextUtils.isEmpty(program.getChannelIptvCode())) {
                intent.putExtra("ChannelIptvCode", program.getChannelIptvCode());
            } else {// program 没有 iptvCode 时使用 Intent 传入的值
                // Falls back to the ChannelIptvCode extra of the intent that opened this screen,
                // which may itself be null.
                intent.putExtra("ChannelIptvCode", getIntent().getStringExtra("ChannelIptvCode"));
            }
            if (!TextUtils.isEmpty(program.getChannelId())) {
                intent.putExtra("ChannelId", program.getChannelId());
            }
            Log.v("programId", program.getProgramId());
            intent.setClass(RemindActivity.this, LiveDetailActivity.class);
            // SINGLE_TOP reuses a LiveDetailActivity that is already on top instead of stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            break;
        case R.id.btn_cancle:
            finish();
            break;
        default:
            break;
        }
    }

}
