/*
 * Shows a one-screen notice that linking with the sender of a HooMsgBean succeeded. onCreate reads
 * the bean from the "hooMsgbean" extra and copies the receiver id, sender id and sender name from
 * it, then sets the title and message text and wires the close button, which finishes the
 * activity.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.snm.R;

public class RemindOttBinded extends Activity implements View.OnClickListener{

        HooMsgBean bean;
		String MobileUserId;
		String StbUserId;
		String boxName;
		private TextView bind_content;
		private TextView top_text;
		private Button close;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_remind_phone);
        // The bean must be present, since its getters run right away, before any view is set up.
        bean=(HooMsgBean) getIntent().getSerializableExtra("hooMsgbean");
        MobileUserId=bean.getReceiveId();
    	StbUserId=bean.getSenderId();
        boxName=bean.getSenderName();
        initview();
        initListener();
    }

	private void initview() {
		top_text=(TextView) findViewById(R.id.top_text);
		top_text.setText("关联成功");
		bind_content=(TextView) findViewById(R.id.bind_content);
		// The message shows the sender id, e.g. a sender id of 12 gives 您已关联了”盒子12”.
		bind_content.setText("您已关联了”盒子"+StbUserId+"”");
		close=(Button) findViewById(R.id.close);
	}

	private void initListener() {
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;

		default:
			break;
		}
	}
}
