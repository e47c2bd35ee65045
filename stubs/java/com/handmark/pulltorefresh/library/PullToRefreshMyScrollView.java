// Working replacement for the app's PullToRefreshMyScrollView (a class of the bundled handmark library, not served by any registry): the app's MyScrollView in the pull-to-refresh frame; the child declared in the layout goes into it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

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
        return PullToRefreshScrollView.atEnd(getRefreshableView());
    }
}
