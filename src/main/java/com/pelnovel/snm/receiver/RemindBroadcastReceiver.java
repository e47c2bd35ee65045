/*
 * Receives a scheduled reminder broadcast and opens RemindActivity, copying across the program
 * object and channel code that came with the alarm.
 */
package com.pelnovel.snm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.activity.RemindActivity;
import com.pelnovel.snm.model.Program;

/**
 * 接收提醒的广播
 *
 */
public class RemindBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Program HooProgram = (Program) intent.getSerializableExtra("HooProgram");
        String ChannelIptvCode = intent.getStringExtra("ChannelIptvCode");
        Log.i("RemindBroadcastReceiver", intent.getAction());
        Intent mIntent = new Intent(context, RemindActivity.class);
        mIntent.putExtra("HooProgram", HooProgram);
        mIntent.putExtra("ChannelIptvCode", ChannelIptvCode);
        // Required because the activity is started from a receiver's context rather than from an
        // activity.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent); // 启动之

    }

}
