/*
 * A help page whose three questions each have an answer that can be collapsed. Each arrow image
 * toggles its own answer text between GONE and VISIBLE and flips its icon to match. The write
 * button opens FreedbackEditActivity to compose feedback. Every control is routed through the
 * single onClick, which branches on the view id.
 */
package com.pelnovel.snm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.TopBar;

public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	private TopBar mTopBar;
	private ImageView feedback_iv_show1;
	private ImageView feedback_iv_show2;
	private ImageView feedback_iv_show3;
	private TextView feedback_tv_answer1;
	private TextView feedback_tv_answer2;
	private TextView feedback_tv_answer3;
	private Button feedback_btn_write;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageType = 1;
		mPageName = "帮助反馈";

		setContentView(R.layout.act_feedback);
		// 顶部导航栏
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
		mTopBar.setTitleText("帮助反馈");

		feedback_iv_show1 = (ImageView) findViewById(R.id.feedback_iv_show1);
		feedback_iv_show2 = (ImageView) findViewById(R.id.feedback_iv_show2);
		feedback_iv_show3 = (ImageView) findViewById(R.id.feedback_iv_show3);
		feedback_tv_answer1 = (TextView) findViewById(R.id.feedback_tv_answer1);
		feedback_tv_answer2 = (TextView) findViewById(R.id.feedback_tv_answer2);
		feedback_tv_answer3 = (TextView) findViewById(R.id.feedback_tv_answer3);
		feedback_btn_write = (Button) findViewById(R.id.feedback_btn_write);

		feedback_iv_show1.setOnClickListener(this);
		feedback_iv_show2.setOnClickListener(this);
		feedback_iv_show3.setOnClickListener(this);
		feedback_btn_write.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_iv_show1:

			// isShown is false if the answer or any ancestor is hidden, so the first tap expands
			// or collapses it based on its visibility in the layout. The same test is repeated for
			// each of the three pairs.
			if (feedback_tv_answer1.isShown()) {
				feedback_tv_answer1.setVisibility(View.GONE);
				// A down arrow means the answer is collapsed and an up arrow means it is expanded.
				// Every branch keeps the icon in step with the answer's visibility.
				feedback_iv_show1.setImageResource(R.drawable.arrow_down_ico);
			} else {
				feedback_tv_answer1.setVisibility(View.VISIBLE);
				feedback_iv_show1.setImageResource(R.drawable.arrow_up_ico);
			}

			break;
		case R.id.feedback_iv_show2:
			if (feedback_tv_answer2.isShown()) {
				feedback_tv_answer2.setVisibility(View.GONE);
				feedback_iv_show2.setImageResource(R.drawable.arrow_down_ico);
			} else {
				feedback_tv_answer2.setVisibility(View.VISIBLE);
				feedback_iv_show2.setImageResource(R.drawable.arrow_up_ico);
			}

			break;
		case R.id.feedback_iv_show3:
			if (feedback_tv_answer3.isShown()) {
				feedback_tv_answer3.setVisibility(View.GONE);
				feedback_iv_show3.setImageResource(R.drawable.arrow_down_ico);
			} else {
				feedback_tv_answer3.setVisibility(View.VISIBLE);
				feedback_iv_show3.setImageResource(R.drawable.arrow_up_ico);
			}

			break;
		// The editor is started without finishing this page, so pressing back returns here with
		// the answers still in the state the user left them.
		case R.id.feedback_btn_write:
			Intent intent = new Intent(FeedbackActivity.this,
					FreedbackEditActivity.class);
			startActivity(intent);
			break;
		}
	}

}
