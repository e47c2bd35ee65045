package com.pelnovel.snm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.MovieAdvAdapter;
import com.pelnovel.snm.model.HomeRecommendedBean;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Auto-advancing ad carousel on movie_adv_pager, with one indicator dot per ad in movie_viewGroup.
 */
public class TopAdView {
    private ImageView imageView = null;
    private ImageView[] imageViews = null;
    private int mGalleryPosition = 0;
    private ViewPager movie_adv_pager;//广告轮播
    private ViewGroup movie_viewGroup;
    private Context context;
    private ArrayList<HomeRecommendedBean> recommendColls;
    private TimerAdvPic timerAdvPic;

    public TopAdView(View view, Context context) {
        this.context = context;
        recommendColls = new ArrayList<>();
        timerAdvPic = new TimerAdvPic();
        movie_adv_pager = (ViewPager) view.findViewById(R.id.movie_adv_pager);
        movie_viewGroup = (ViewGroup) view.findViewById(R.id.movie_viewGroup);
        movie_adv_pager.setOnPageChangeListener(new GuidePageChangeListener());
        // Returning false leaves the touch unconsumed, so the pager still handles swipes.
        movie_adv_pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * 设置广告轮播
     *
     * @param recommendCollList
     */
    public void startViewpager(ArrayList<HomeRecommendedBean> recommendCollList) {
        //左右添加一个首位元素
        recommendColls = new ArrayList<>();
        // recommendCollList must be non-empty, since get(0) throws otherwise. The result has n + 2
        // pages: page 0 repeats the last ad and the final page repeats the first, so real ads sit
        // at pages 1..n and a swipe past either end shows the ad it wraps to. Example: [a, b, c]
        // becomes [c, a, b, c, a].
        recommendColls.addAll(recommendCollList);
        recommendColls.add(0, recommendCollList.get(recommendCollList.size() - 1));
        recommendColls.add(recommendCollList.get(0));
        movie_viewGroup.removeAllViews();
        // There is one dot per real ad, so dot i belongs to page i + 1.
        imageViews = new ImageView[recommendCollList.size()];
        for (int i = 0; i < recommendCollList.size(); i++) {
            imageView = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 0, 0, 0);
            imageView.setLayoutParams(lp);
            imageViews[i] = imageView;
            //设置选中页的圆点颜色
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.page_bind_box_dot_sel);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.page_bind_box_dot);
            }
            movie_viewGroup.addView(imageViews[i]);
        }

        MovieAdvAdapter vadapter = new MovieAdvAdapter(context);
        vadapter.setRecommendColls(recommendColls);
        movie_adv_pager.setAdapter(vadapter);
        // The pager opens on the first real ad, page 1, where the timer's position starts too.
        movie_adv_pager.setCurrentItem(1, false);
        mGalleryPosition = 1;
        // This restarts auto-advance after stopTimer(). If a timer is already running, a repeat
        // call leaves it running.
        if (timerAdvPic!=null) {
            timerAdvPic.startTimer();
        }
    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // 设置底部小点选中状态
            mGalleryPosition = position;
            // Landing on a padding page jumps without animation to the matching real page. Page 0
            // goes to the last real ad (size - 2), and the final page goes to page 1.
            if (position < 1) {
                mGalleryPosition = recommendColls.size() - 2;
                viewHandler.sendEmptyMessage(1);
            } else if (position >= recommendColls.size() - 1) {
                mGalleryPosition = 1;
                viewHandler.sendEmptyMessage(1);
            } else {
                for (int i = 0; i < imageViews.length; i++) {
                    if (i == position - 1) {
                        imageViews[i].setBackgroundResource(R.drawable.page_bind_box_dot_sel);
                    } else {
                        imageViews[i].setBackgroundResource(R.drawable.page_bind_box_dot);
                    }
                }
            }
        }

    }

    /**
     * A TimerTask can be scheduled only once, so startTimer schedules a fresh instance, held in
     * times, on its own non-daemon Timer thread. stopTimer cancels that thread and clears times,
     * so a later startTimer can schedule again.
     */
    class TimerAdvPic extends TimerTask {

        private Timer timer = null;
        private TimerAdvPic times = null;

        public TimerAdvPic() {
            timer = new Timer(false);
        }

        public void startTimer() {
            if (times == null) {
                times = new TimerAdvPic();
                times.start();
            }
        }

        public void start() {

            // 开始定时器,延时5秒，循环每 5 秒执行
            timer.schedule(this, 5000, 5000);
        }

        public void stopTimer() {
            if (times != null) {
                times.timer.cancel();
                times = null;
            }
        }

        /**
         * This runs on the Timer thread, so the index and the pager are moved through viewHandler
         * rather than here.
         */
        @Override
        public void run() {
            viewHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Built without an explicit Looper, so messages run on the thread that constructs TopAdView.
     * what 0 scrolls with animation on a timer tick; what 1 jumps instantly when wrapping from a
     * padding page.
     */
    @SuppressLint("HandlerLeak")
    private final Handler viewHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // The index wraps back to 1 once it passes the last real ad at size - 2.
                    mGalleryPosition++;
                    if (mGalleryPosition > recommendColls.size() - 2) {
                        mGalleryPosition = 1;
                    }
                    movie_adv_pager.setCurrentItem(mGalleryPosition);
                    break;
                case 1:
                    movie_adv_pager.setCurrentItem(mGalleryPosition, false);
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    /**
     * Cancels the running timer thread; the next startViewpager call starts a new one.
     */
    public void stopTimer() {
        if (timerAdvPic != null) {
            timerAdvPic.stopTimer();
            timerAdvPic.timer.cancel();
        }
    }
}
