/*
 * Keeps a horizontally scrolling row of text tabs in step with a ViewPager. setViewPager registers
 * the inner PageListener and builds one tab per adapter page. The listener then records the
 * current page and swipe fraction, scrolls the row and repaints, and finally forwards each event
 * to the optional delegate. onDraw paints the underline, the dividers and a sliding indicator from
 * currentPosition and currentPositionOffset, which only the listener and notifyDataSetChanged
 * change. notifyDataSetChanged, setCurrentItem and tab clicks dereference pager, so setViewPager
 * has to be called before them.
 */
package com.pelnovel.snm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs for a ViewPager, titled by its adapter and following the pages.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * notifyDataSetChanged recreates every TextView, so any colour set through setTagTextColor
	 * falls back to this grey.
	 */
	private static final int DEFAULT_TEXT_COLOR = 0xFF666666;

	/**
	 * The only child of the scroll view, holding one tab per page in page order; onDraw,
	 * setTagTextColor and scrollToChild rely on child index being page index.
	 */
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * A single instance, so setViewPager can unregister it from the previous pager before
	 * registering it on the next.
	 */
	private final PageListener pageListener = new PageListener();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;

	/**
	 * The page at the left of the visible swipe, and the fraction from 0 to 1 moved towards the
	 * next page; onDraw places the indicator from the two.
	 */
	private int currentPosition;
	private float currentPositionOffset;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	/** Sizes in pixels, except textSize, which is in sp like TextView.setTextSize(float). */
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerWidth;
	private int dividerPadding;
	private int tabPadding;
	private int scrollOffset;
	private int textSize = 14;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to at least the viewport width, so the weighted tabs have spare
		// width to share.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this the underline, dividers and indicator
		// would never be painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		// Converts the dp defaults to pixels; at density 2 the indicator is 6 px, the underline 2
		// px and scrollOffset 104 px, while dividerWidth stays at least 1 px even at density 0.75.
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		underlineHeight = (int) (1 * density);
		dividerWidth = Math.max(1, (int) density);
		dividerPadding = (int) (12 * density);
		tabPadding = (int) (12 * density);
		scrollOffset = (int) (52 * density);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The tabs are built at once from the pager's adapter, so setTagTextColor works right after.
	 */
	public void setViewPager(ViewPager pager) {
		// Without this, the old pager would keep moving this strip after a switch.
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/**
	 * Receives the pager's page events; it may be set before or after setViewPager.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * Rebuilds the tabs from the adapter's page titles; their text colours return to the default.
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// A pager with no adapter gives zero tabs, and onDraw then returns before drawing.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		// The indicator snaps to the pager's page with no swipe offset, because the tabs it was
		// sliding between may have changed.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		invalidate();
	}

	/**
	 * Tabs share out any spare width; when they do not fit, the row scrolls.
	 */
	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(textSize);
		tab.setTextColor(DEFAULT_TEXT_COLOR);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Weight 1 on every tab splits leftover width equally; tabs measuring 100 and 140 px in a
		// 400 px row get 80 px each, ending at 180 and 220 px.
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
	}

	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
	}

	/**
	 * An index without a tab is ignored.
	 */
	public void setTagTextColor(int index, int color) {
		if (index >= 0 && index < tabsContainer.getChildCount()) {
			((TextView) tabsContainer.getChildAt(index)).setTextColor(color);
		}
	}

	/**
	 * Stored for tabs that addTab makes later and also applied to the existing ones; the same
	 * holds for the padding setter below.
	 */
	public void setTextSize(int textSizeSp) {
		this.textSize = textSizeSp;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextSize(textSizeSp);
		}
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPadding = paddingPx;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setPadding(paddingPx, 0, paddingPx, 0);
		}
	}

	public void setIndicatorColor(int color) {
		this.indicatorColor = color;
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		setIndicatorColor(getResources().getColor(resId));
	}

	public void setIndicatorHeight(int heightPx) {
		this.indicatorHeight = heightPx;
		invalidate();
	}

	public void setUnderlineHeight(int heightPx) {
		this.underlineHeight = heightPx;
		invalidate();
	}

	public void setDividerColor(int color) {
		this.dividerColor = color;
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		setDividerColor(getResources().getColor(resId));
	}

	/**
	 * Underline across the row, dividers between tabs, and the indicator under the current tab,
	 * slid towards the next tab by the swipe offset.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		paint.setColor(underlineColor);
		// Spans the container's width rather than the view's, so it also covers tabs scrolled out
		// of sight.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

		paint.setColor(dividerColor);
		// Draws count - 1 dividers, each at the right edge of a tab, so none follows the last tab.
		for (int i = 0; i < count - 1; i++) {
			int x = tabsContainer.getChildAt(i).getRight();
			canvas.drawRect(x, dividerPadding, x + dividerWidth, height - dividerPadding, paint);
		}

		// Clamped so getChildAt never gets an index past the last tab, even if the pager reports a
		// page without a tab.
		int position = Math.min(currentPosition, count - 1);
		View current = tabsContainer.getChildAt(position);
		float left = current.getLeft();
		float right = current.getRight();
		// Linear interpolation: with the current tab at 0–100 px, the next at 100–250 px and
		// offset 0.4, the indicator spans 40–160 px.
		if (currentPositionOffset > 0f && position < count - 1) {
			View next = tabsContainer.getChildAt(position + 1);
			left += currentPositionOffset * (next.getLeft() - left);
			right += currentPositionOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
	}

	/**
	 * Keeps the tab at position in view, scrollOffset from the left edge once past the first tab.
	 */
	private void scrollToChild(int position, int offset) {
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		// The offset is the swipe fraction in pixels of this tab's width, and scrollOffset is
		// taken off except at the first tab with no swipe; a tab whose left edge is at 300 px with
		// offset 0 and scrollOffset 104 gives scrollX 196.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		scrollTo(newScrollX, 0);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Guards getChildAt when the pager has more pages than the strip has tabs.
			if (position < tabsContainer.getChildCount()) {
				scrollToChild(position,
						(int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// A jump without a swipe (setCurrentItem before layout) moves the indicator too.
			if (currentPositionOffset == 0f) {
				// Mid-swipe, onPageScrolled already sets currentPosition, so it is left alone
				// here.
				currentPosition = position;
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling stops, the row settles on the selected tab with no swipe offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
