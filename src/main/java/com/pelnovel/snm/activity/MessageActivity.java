/*
 * Builds a message list from locally stored push messages, grouped by day for the last six days.
 * Each time the screen resumes, `onResume` clears the container and asks `StorageUtil` for each
 * day's messages. For every non-empty day it adds a date header, a divider and one row per
 * message. Each message's JSON content is parsed into `PushParams`. Tapping a row marks the
 * message read and hands its `PushParams` to `goTo`, which opens a detail, live or link screen
 * according to the payload's business type.
 */
package com.pelnovel.snm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.Project;
import com.pelnovel.snm.model.PushParams;
import com.pelnovel.snm.util.StorageUtil;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.TopBar;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity {
	private TopBar mTopBar;
	private LinearLayout message_ly_content;
	private LayoutInflater inflater;
	/**
	 * Reassigned for each day inside `onResume`, so after the loop it holds only the last queried
	 * day's list.
	 */
	private ArrayList<HooMsgBean> msgBeans;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageType = 1;
		mPageName = "消息";

		setContentView(R.layout.act_message);

		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.setTitleText("消息中心");
		mTopBar.setTitleTextColor(getResources().getColor(R.color.white));
		mTopBar.setRightImageHide();
		mTopBar.addReturn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		message_ly_content = (LinearLayout) findViewById(R.id.message_ly_content);
		inflater = getLayoutInflater();
		gson = new Gson();

	}

	/**
	 * The list is rebuilt on every resume, so a message marked read before leaving for a detail
	 * screen shows its new status on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Without clearing first, each resume would append a second copy of every header and row.
		message_ly_content.removeAllViews();
		String START_DATE_FORMAT = "yyyy-MM-dd 00:00:00";
		// `i` counts days back from today, so the loop covers today plus the five previous days.
		for (int i = 0; i < 6; i++) {
			// Today's query has no end bound. Older days are bounded by the next midnight: for i =
			// 2 the range runs from two days ago at 00:00 up to yesterday at 00:00.
			if (i == 0) {
				msgBeans = StorageUtil.loadMessage(MessageActivity.this, DateUtil.nextDay(-i, START_DATE_FORMAT), null);
			} else {
				msgBeans = StorageUtil.loadMessage(MessageActivity.this, DateUtil.nextDay(-i, START_DATE_FORMAT),
                        DateUtil.nextDay(-i + 1, START_DATE_FORMAT));
			}
			// Days with no stored messages get neither a header nor a divider.
			if (msgBeans.size() > 0) {
				TextView dataTv = new TextView(MessageActivity.this);
				dataTv.setHeight(72);
				dataTv.setTextSize(13);
				dataTv.setBackgroundColor(getResources().getColor(R.color.white));
				dataTv.setTextColor(getResources().getColor(R.color.snm_common_gray_txt));
				dataTv.setGravity(Gravity.CENTER_VERTICAL);
				dataTv.setPadding(DeviceUtil.dip2px(MessageActivity.this, 20), 0, 0, 0);
				// Today gets no layout params and therefore no top margin, since it is always the
				// first header added.
				if (i == 0) {
					dataTv.setText(String.format("今天（%s)", DateUtil.nextDay(-i, "MM月dd日")));

				} else if (i == 1) {
					dataTv.setText(String.format("昨天（%s)", DateUtil.nextDay(-i, "MM月dd日")));
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					// The 4dp gap is added only when something is already above this header, so
					// the first visible header sits flush at the top.
					if (message_ly_content.getChildCount() > 0) {
						layoutParams.topMargin = DeviceUtil.dip2px(MessageActivity.this, 4f);
					}
					dataTv.setLayoutParams(layoutParams);

				} else {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					if (message_ly_content.getChildCount() > 0) {
						layoutParams.topMargin = DeviceUtil.dip2px(MessageActivity.this, 4f);
					}
					dataTv.setLayoutParams(layoutParams);

					dataTv.setText(DateUtil.nextDay(-i, "MM月dd日"));
				}
				message_ly_content.addView(dataTv);

				// A 1-pixel-high divider, drawn by the drawable background, separates the date
				// header from that day's rows.
				View view_ = new View(MessageActivity.this);
				view_.setBackgroundResource(R.drawable.common_cutoff_line);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lParams.height = 1;
				view_.setLayoutParams(lParams);
				message_ly_content.addView(view_);

				for (int j = 0; j < msgBeans.size(); j++) {
					final HooMsgBean bean = msgBeans.get(j);

					View itemView = inflater.inflate(R.layout.message_item, null);
					LinearLayout message_ly_isread = (LinearLayout) itemView.findViewById(R.id.message_ly_isread);
					TextView message_tv_title = (TextView) itemView.findViewById(R.id.message_tv_title);
					// The stored content is JSON and is parsed once per row; the same object
					// serves both the title and the click target.
					final PushParams pushParams = gson.fromJson(bean.getContent(),
                            new TypeToken<PushParams>() {
                            }.getType());

					message_tv_title.setText(pushParams.getTitle());
					// Status 0 shows the unread marker; any other status keeps its space but hides
					// it.
					if (bean.getStatus() == 0) {
						message_ly_isread.setVisibility(View.VISIBLE);
					} else {
						message_ly_isread.setVisibility(View.INVISIBLE);
					}
					message_tv_title.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
                            // Sets status 1 before navigating, but the marker on this row is not
                            // redrawn until the next `onResume` rebuilds the list.
                            StorageUtil.updateMessageStatus(MessageActivity.this, bean.getMsgId(), 1);
                            goTo(pushParams);
						}
					});
					message_ly_content.addView(itemView);
				}

			}

		}

	}

	/**
	 * Chooses the target screen from the payload's business type and copies the needed ids into
	 * the Intent; types other than 2–5 do nothing.
	 */
	private void goTo(PushParams pParams) {
		if (pParams == null) {
			return;
		}
		switch (pParams.getPayload().getBusinessType()) {
		case 2:// 点播
			Intent intent = new Intent(MessageActivity.this, MovieDetailActivity.class);
            intent.putExtra("mediaId", pParams.getPayload().getBusinessId());
            startActivity(intent);
            break;
		case 3:// 直播
			Intent mIntent = new Intent(MessageActivity.this, LiveDetailActivity.class);

            // For live content the screen is opened only when a program is attached; `ChannelId`
            // is added only when the business id is non-empty.
            if (pParams.getPayload().getProgram() != null) {
                mIntent.putExtra("ProgramId", pParams.getPayload().getProgram().getProgramId());
                mIntent.putExtra("ChannelIptvCode", pParams.getPayload().getProgram().getChannelIptvCode());

                if(!TextUtils.isEmpty(pParams.getPayload().getBusinessId())) {
                    mIntent.putExtra("ChannelId", pParams.getPayload().getBusinessId());
                }
                startActivity(mIntent);
            }
			break;
        case 4:// 回看
            // Reuses the `intent` variable declared under case 2, which Java scopes to the whole
            // switch block.
            intent = new Intent(MessageActivity.this, LiveDetailActivity.class);
            intent.putExtra("ProgramId", pParams.getPayload().getProgram().getProgramId());
            intent.putExtra("ProgramIptvCode", pParams.getPayload().getProgram().getIptvCode());

            // A new `Program` is built from the payload fields and passed as the `programs` extra.
            Program program = new Program();
            program.setChannelId(pParams.getPayload().getProgram().getChannelId());
            program.setChannelName(pParams.getPayload().getProgram().getChannelName());
            program.setProgramId(pParams.getPayload().getProgram().getProgramId());
            program.setProgramName(pParams.getPayload().getProgram().getProgramName());
            program.setStartTime(pParams.getPayload().getProgram().getStartTime());
            program.setEndTime(pParams.getPayload().getProgram().getEndTime());
            program.setIptvCode(pParams.getPayload().getProgram().getIptvCode());

            intent.putExtra("programs", program);

            intent.putExtra("TagId", pParams.getPayload().getProgram().getProgramType());
            startActivity(intent);
            break;
		case 5:// 外链专题
            // The link URL goes in twice, once as `RecommendContentUrl` in the bundle and once
            // inside the `Project` along with the message title and text.
            intent = new Intent(MessageActivity.this, ShareSdkActivity.class);
            Bundle bundle = new Bundle();
            bundle.putCharSequence("RecommendContentUrl",
                    pParams.getPayload().getLinkUrl());
            Project project = new Project();
            String url = pParams.getPayload().getLinkUrl();
            project.setActLinkUrl(url);
            project.setActName(pParams.getTitle());
            project.setActContent(pParams.getMessage());
            intent.putExtra("project", project);
            intent.putExtras(bundle);
            intent.putExtra("mediaId", pParams.getPayload().getBusinessId());
            startActivity(intent);
            break;

		}

	}
}
