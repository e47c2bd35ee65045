/*
 * Shows a three-page image guide in a ViewPager and moves to MainActivity when the user keeps
 * swiping past the last page. Before moving on it stores the current app version name in
 * preferences. The Back key is consumed and does nothing while the guide is showing.
 */
package com.pelnovel.snm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnovel.common.utils.SystemUtil;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.GuideAdapter;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private final String TAG = "GuideActivity";
    private ViewPager pager;
    /**
     * Each drawable here becomes one full-screen FIT_XY page, so adding an entry adds a page.
     */
    private int[] ids = new int[] { R.drawable.guid_page_1, R.drawable.guid_page_2,
            R.drawable.guid_page_3 };
    private List<View> views = new ArrayList<View>();
    /**
     * Reset to 0 whenever the pager reports a position before the last page.
     */
    private int slideTimes = 0;// 滑动次数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageType = 1;
        mPageName = "引导";
        setContentView(R.layout.act_guide);
        initViewPager();
    }

    private void initViewPager() {
        pager = (ViewPager) findViewById(R.id.guide_pager);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < ids.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(ids[i]);
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(iv);
        }
        pager.setAdapter(new GuideAdapter(views));
        pager.setOnPageChangeListener(pageChangeListener);

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
            // onPageScrolled fires many times during one gesture. On the last page the first
            // callback raises slideTimes from 0 to 1 and the second launches MainActivity; after
            // that slideTimes is 2 or more, so the launch does not repeat.
            if (arg0 == views.size() - 1) {// 在最后一页继续滑动就进入主界面
                if (slideTimes == 1) {
                    SharePreferenceUtil share = BaseApplication.getInstance()
                            .getSharePreferenceUtil();
                    share.setVersion(SystemUtil.getVersionName(GuideActivity.this));
                    Intent mainIntent = new Intent(GuideActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
                slideTimes++;
            } else {
                slideTimes = 0;
            }
        }
        
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽后退键
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
