// Working replacement for baoyz's SwipeMenuListView (not served by any registry): a ListView whose rows hold the adapter's view and the creator's menu at the row's end; a swipe left on a row shows its menu, a tap on a menu item calls the listener with the row position and item index.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;

    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    /** The gesture's direction is known (past the touch slop). */
    private boolean decided;
    /** The gesture only closed an open menu; it is consumed to its end. */
    private boolean swallowing;
    private Row swipedRow;
    private float startOffset;
    private Row openRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Read when rows are built; null gives rows without a menu. */
    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            beginGesture(event);
            if (swallowing) {
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE && !swallowing && trackSwipe(event)) {
            cancelListTouch(event);
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (swallowing) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowing = false;
            }
            return true;
        }
        if (swipedRow == null && action == MotionEvent.ACTION_MOVE && trackSwipe(event)) {
            cancelListTouch(event);
        }
        if (swipedRow != null) {
            if (action == MotionEvent.ACTION_MOVE) {
                swipedRow.drag(offset(event));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                finishSwipe(event);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void beginGesture(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        decided = false;
        swipedRow = null;
        swallowing = false;
        downPosition = pointToPosition((int) downX, (int) downY);
        if (openRow != null) {
            Row touched = rowAt(downPosition);
            boolean onMenu = touched == openRow
                    && openRow.menuHit(downX - openRow.getLeft(), downY - openRow.getTop());
            if (!onMenu) {
                // A touch anywhere but on the open menu only closes it.
                openRow.close();
                openRow = null;
                swallowing = true;
            }
        }
    }

    /** Whether this gesture swipes a row, starting the swipe once it turns out horizontal. */
    private boolean trackSwipe(MotionEvent event) {
        if (swipedRow != null) {
            return true;
        }
        if (decided) {
            return false;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
            return false;
        }
        decided = true;
        if (Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        Row row = rowAt(downPosition);
        if (row == null || row.menuWidth <= 0) {
            return false;
        }
        swipedRow = row;
        startOffset = row == openRow ? -row.menuWidth : 0;
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeStart(downPosition - getHeaderViewsCount());
        }
        return true;
    }

    private void finishSwipe(MotionEvent event) {
        Row row = swipedRow;
        float offset = offset(event);
        swipedRow = null;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && offset < -row.menuWidth / 2f) {
            if (openRow != null && openRow != row) {
                openRow.close();
            }
            row.open();
            openRow = row;
        } else {
            row.close();
            if (openRow == row) {
                openRow = null;
            }
        }
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeEnd(downPosition - getHeaderViewsCount());
        }
    }

    private float offset(MotionEvent event) {
        float offset = startOffset + event.getX() - downX;
        // The offset is clamped between -menuWidth and 0, so the menu only slides in from the
        // row's end; this stub has no choice of swipe direction, unlike baoyz's library, which
        // also offers left-to-right.
        return Math.max(-swipedRow.menuWidth, Math.min(0, offset));
    }

    /** Ends the list's own handling (tap, press, long press) of a gesture that became a swipe. */
    private void cancelListTouch(MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private Row rowAt(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof Row ? (Row) child : null;
    }

    /** One list row: the adapter's view, with the menu laid over its end while shown. */
    private final class Row extends FrameLayout {
        View content;
        SwipeMenu menu;
        LinearLayout menuView;
        int position;
        int menuWidth;

        Row(Context context) {
            super(context);
        }

        void bind(View newContent, SwipeMenu newMenu, int newPosition) {
            if (content != newContent) {
                if (content != null) {
                    removeView(content);
                }
                ViewParent parent = newContent.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(newContent);
                }
                ViewGroup.LayoutParams lp = newContent.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
                addView(newContent, 0, lp);
                content = newContent;
            }
            if (menuView != null) {
                removeView(menuView);
            }
            menu = newMenu;
            position = newPosition;
            menuWidth = 0;
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = newMenu.items();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                menuView.addView(itemView(item, i),
                        new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                menuWidth += item.width;
            }
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.END));
            close();
        }

        @SuppressWarnings("deprecation")
        private View itemView(SwipeMenuItem item, final int index) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(item.title);
            if (item.titleSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            }
            view.setTextColor(item.titleColor);
            view.setBackgroundDrawable(item.background);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        close();
                        if (openRow == Row.this) {
                            openRow = null;
                        }
                    }
                }
            });
            return view;
        }

        /** offset runs from 0 (closed) to -menuWidth (open). */
        void drag(float offset) {
            menuView.setVisibility(VISIBLE);
            content.setTranslationX(offset);
            menuView.setTranslationX(menuWidth + offset);
        }

        /**
         * Opening and closing set the translation at once with no animation, unlike baoyz's
         * library, which scrolls the menu open and shut smoothly.
         */
        void open() {
            drag(-menuWidth);
        }

        void close() {
            content.setTranslationX(0);
            menuView.setTranslationX(0);
            menuView.setVisibility(GONE);
        }

        boolean menuHit(float x, float y) {
            if (menuView.getVisibility() != VISIBLE) {
                return false;
            }
            float left = menuView.getLeft() + menuView.getTranslationX();
            return x >= left && x < left + menuView.getWidth() && y >= 0 && y < getHeight();
        }
    }

    /** Wraps each of the app adapter's views in a Row holding a fresh menu from the creator. */
    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            if (row == openRow) {
                openRow = null;
            }
            View content = adapter.getView(position, row.content, parent);
            SwipeMenu menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            row.bind(content, menu, position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
