// Working replacement for handmark's PullToRefreshScrollView (not served by any registry): a ScrollView in the pull-to-refresh frame; the child declared in the layout goes into the ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return atEnd(getRefreshableView());
    }

    /** Whether the scroll view shows the end of its child (or has none). */
    static boolean atEnd(ScrollView view) {
        View child = view.getChildAt(0);
        if (child == null) {
            return true;
        }
        int visible = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        return view.getScrollY() >= Math.max(0, child.getHeight() - visible);
    }
}
