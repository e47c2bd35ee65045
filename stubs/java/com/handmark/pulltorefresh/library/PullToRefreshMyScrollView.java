// Working replacement for the app's PullToRefreshMyScrollView (a class of the bundled handmark library, not served by any registry): the app's MyScrollView in the pull-to-refresh frame; the child declared in the layout goes into it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelnovel.snm.view.MyScrollView;

public class PullToRefreshMyScrollView extends PullToRefreshBase<MyScrollView> {

    public PullToRefreshMyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new MyScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        MyScrollView view = getRefreshableView();
        View child = view.getChildAt(0);
        if (child == null) {
            return true;
        }
        int visible = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        return view.getScrollY() >= Math.max(0, child.getHeight() - visible);
    }
}
