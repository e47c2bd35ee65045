// Working replacement for handmark's PullToRefreshBase (not served by any registry): a vertical LinearLayout holding the refreshable view; a drag down from its start or up from its end past a threshold calls the listener and shows a refreshing row until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike handmark's class, this one has no smooth scroll animation and no arrow or progress
 * indicator. Its header and footer are plain TextViews whose height follows the pull.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Handmark's Mode also has MANUAL_REFRESH_ONLY (0x4, "manualOnly"); this enum lacks it.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    /**
     * Handmark's State also has MANUAL_REFRESHING and OVERSCROLLING; this enum has only these
     * four.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** The finger moves this many pixels for each pixel the indicator grows. */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int threshold;

    private Mode mode;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;

    private float initialX;
    private float initialY;
    private boolean beingDragged;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mode = modeFromAttrs(attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold here is a fixed 56 dp. Handmark's compares the pull with the
        // measured size of its header or footer loading layout instead.
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                context.getResources().getDisplayMetrics());
        header = newIndicator(context);
        footer = newIndicator(context);
        refreshableView = createRefreshableView(context, attrs);
        // The inner view is built from the same attributes; it must not share the outer id, and
        // only the outer view's visibility counts.
        refreshableView.setId(View.NO_ID);
        refreshableView.setVisibility(View.VISIBLE);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very start, so a downward drag pulls. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its very end, so an upward drag pulls. */
    protected abstract boolean isReadyForPullEnd();

    /**
     * During a refresh: whether it was started by a pull from the start. Otherwise: whether the
     * view is scrolled to its start.
     */
    public final boolean getReadyForPullStart() {
        if (state == State.REFRESHING) {
            return currentMode == Mode.PULL_FROM_START;
        }
        return isReadyForPullStart();
    }

    /**
     * During a refresh: whether it was started by a pull from the end. Otherwise: whether the
     * view is scrolled to its end.
     */
    public final boolean getReadyForPullEnd() {
        if (state == State.REFRESHING) {
            return currentMode == Mode.PULL_FROM_END;
        }
        return isReadyForPullEnd();
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public final void onRefreshComplete() {
        if (state == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    /** Children declared inside the layout element go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException(
                    "Refreshable View is not a ViewGroup so can't addView");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During REFRESHING this stub lets the touch pass on to the refreshable view. Handmark's,
        // with scrolling while refreshing off by default, intercepts and consumes it.
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            initialX = event.getX();
            initialY = event.getY();
            beingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!beingDragged) {
                startDragIfPulled(event);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            beingDragged = false;
            break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During REFRESHING, handmark's returns true here by default and so swallows the gesture;
        // this stub returns false.
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Reached only when no child took the touch; keep the gesture if a pull could start.
            if ((allowsStart() && isReadyForPullStart()) || (allowsEnd() && isReadyForPullEnd())) {
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                return true;
            }
            return false;
        case MotionEvent.ACTION_MOVE:
            if (!beingDragged) {
                startDragIfPulled(event);
            }
            if (beingDragged) {
                pullTo(event.getY());
                return true;
            }
            return false;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!beingDragged) {
                return false;
            }
            beingDragged = false;
            if (event.getActionMasked() == MotionEvent.ACTION_UP
                    && state == State.RELEASE_TO_REFRESH
                    && (onRefreshListener != null || onRefreshListener2 != null)) {
                startRefresh();
            } else if (state != State.RESET) {
                setState(State.RESET);
            }
            return true;
        }
        return false;
    }

    private void startDragIfPulled(MotionEvent event) {
        float dy = event.getY() - initialY;
        float dx = event.getX() - initialX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && allowsStart() && isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_START;
            beingDragged = true;
        } else if (dy < 0 && allowsEnd() && isReadyForPullEnd()) {
            currentMode = Mode.PULL_FROM_END;
            beingDragged = true;
        }
    }

    /**
     * The pull here grows the indicator's height. Handmark's scrolls the whole frame instead, so
     * that its loading layout slides into view.
     */
    private void pullTo(float y) {
        float moved = currentMode == Mode.PULL_FROM_START ? y - initialY : initialY - y;
        int distance = Math.max(0, Math.round(moved / FRICTION));
        TextView indicator = currentMode == Mode.PULL_FROM_START ? header : footer;
        showIndicator(indicator, distance);
        State next = distance >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (next != state) {
            setState(next);
        }
    }

    /**
     * This stub calls the listener at once. Handmark's calls it only after the header has smoothly
     * scrolled into place.
     */
    private void startRefresh() {
        setState(State.REFRESHING);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void setState(State next) {
        state = next;
        boolean start = currentMode == Mode.PULL_FROM_START;
        TextView indicator = start ? header : footer;
        switch (next) {
        case RESET:
            showIndicator(header, 0);
            showIndicator(footer, 0);
            break;
        case PULL_TO_REFRESH:
            indicator.setText(start ? "下拉刷新" : "上拉加载更多");
            break;
        case RELEASE_TO_REFRESH:
            indicator.setText(start ? "松开刷新" : "松开加载更多");
            break;
        case REFRESHING:
            indicator.setText(start ? "正在刷新…" : "正在加载…");
            showIndicator(indicator, threshold);
            break;
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, next, currentMode);
        }
    }

    private void showIndicator(TextView indicator, int height) {
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        lp.height = height;
        indicator.setLayoutParams(lp);
        indicator.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    private boolean allowsStart() {
        return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
    }

    private boolean allowsEnd() {
        return mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
    }

    private static TextView newIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setVisibility(View.GONE);
        return indicator;
    }

    /**
     * Reads a "ptrMode" attribute by name (handmark's values: pullFromStart/pullDownFromTop 0x1,
     * pullFromEnd/pullUpFromBottom 0x2, both 0x3, disabled 0x0); pull from start without it.
     */
    private static Mode modeFromAttrs(AttributeSet attrs) {
        // A "manualOnly" (0x4) value is not recognised here and falls back to pull from start, as
        // does any other unknown value.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (!"ptrMode".equals(attrs.getAttributeName(i))) {
                    continue;
                }
                String value = String.valueOf(attrs.getAttributeValue(i)).trim();
                if (value.equals("both") || value.equals("3") || value.equalsIgnoreCase("0x3")) {
                    return Mode.BOTH;
                }
                if (value.equals("pullFromEnd") || value.equals("pullUpFromBottom")
                        || value.equals("2") || value.equalsIgnoreCase("0x2")) {
                    return Mode.PULL_FROM_END;
                }
                if (value.equals("disabled") || value.equals("0") || value.equalsIgnoreCase("0x0")) {
                    return Mode.DISABLED;
                }
            }
        }
        return Mode.PULL_FROM_START;
    }
}
