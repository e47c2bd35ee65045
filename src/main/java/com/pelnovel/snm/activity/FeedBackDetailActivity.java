/*
 * Shows the title and content of a feedback item passed in the intent extras under "ideaTick".
 * Both are shown in scrollable TextViews, and a null or empty value is shown as an empty string.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.IdeaTick;
import com.pelnovel.snm.view.TopBar;

/**
 * 反馈详细
 */
public class FeedBackDetailActivity extends Activity {
	private TopBar mTopBar;
	private TextView titleText, contentText;
	/** 反馈bean **/
	private IdeaTick ideaTick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback_detail_listheader);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Bundle.get returns an Object, so the value is cast to IdeaTick.
			ideaTick = (IdeaTick) bundle.get("ideaTick");
		}
		initView();
		setFeedBackDetail(ideaTick);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitleText(getResources().getString(R.string.str_feedback_text));
		titleText = (TextView) findViewById(R.id.feedback_title);
		// ScrollingMovementMethod lets long text scroll inside the TextView instead of being
		// clipped.
		titleText.setMovementMethod(ScrollingMovementMethod.getInstance());
		contentText = (TextView) findViewById(R.id.feedback_content);
		contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * 设置反馈视图
	 * 
	 * @param ideaTick
	 */
	private void setFeedBackDetail(IdeaTick ideaTick) {
		// TextUtils.isEmpty treats null and "" alike, so both clear the view.
		if (!TextUtils.isEmpty(ideaTick.getTitle())) {
			titleText.setText(ideaTick.getTitle());
		} else {
			titleText.setText("");
		}

		if (!TextUtils.isEmpty(ideaTick.getContent())) {
			contentText.setText(ideaTick.getContent());
		} else {
			contentText.setText("");
		}
	}

}
