/*
 * Draws a row of text tabs with an underline that follows a ViewPager. setViewPager builds one
 * TextView per adapter page and installs InternalViewPagerListener on the pager. That listener
 * updates selectedPosition and selectionOffset on every scroll and selection and calls invalidate,
 * and onDraw reads the two fields to place the underline. Tab taps go the other way: they set the
 * pager's current item, and the change comes back through the listener.
 */
package com.rennenia.barzellette.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page, titled by the adapter's getPageTitle. The
 * selected page is underlined in the colour the TabColorizer gives, and a tap on a tab moves the
 * pager there.
 */
public class SlidingTabLayout extends LinearLayout {

    /**
     * Chooses the underline colour for a page index; when none is set, onDraw uses white.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int INDICATOR_HEIGHT_DP = 3;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabColorizer tabColorizer;
    private boolean distributeEvenly = false;
    private int selectedPosition;
    private float selectionOffset;
    private final Paint indicatorPaint = new Paint();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw unless this flag is cleared, and onDraw is where the
        // underline is painted.
        setWillNotDraw(false);
    }

    /**
     * Read only while setViewPager creates the tabs, so it has to be set before that call to take
     * effect.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    /**
     * setViewPager puts its own listener on the pager and replaces any other. A listener given
     * here still gets every event, forwarded after the strip has updated.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Builds the tabs from the pager's current adapter; calling it again after the pager got
     * another adapter rebuilds them.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clearing first keeps a second call from adding a second set of tabs; with no pager or no
        // adapter the strip stays empty and onDraw draws nothing.
        removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        viewPager.setOnPageChangeListener(new InternalViewPagerListener());
        PagerAdapter adapter = viewPager.getAdapter();
        // Twelve dp in pixels, truncated to int: on a density-2 screen this is 24 px around each
        // tab.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(Color.WHITE);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            // A final copy of the loop index for the click listener, so each tab moves the pager
            // to its own page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // When evenly distributed, zero width with weight 1 shares the strip's width equally,
            // so two tabs on 720 px get 360 px each; otherwise each tab is as wide as its text.
            LayoutParams params = distributeEvenly ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(tab, params);
        }
        // The underline starts under the page the pager already shows, not under tab 0.
        selectedPosition = viewPager.getCurrentItem();
        selectionOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also guards against a stale selectedPosition left from a pager that had more pages than
        // the current tabs.
        if (getChildCount() == 0 || selectedPosition >= getChildCount()) {
            return;
        }
        View selected = getChildAt(selectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        // While the pager is dragged, the indicator slides towards the next tab.
        if (selectionOffset > 0 && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            // Moves each edge by the offset's share of the gap to the next tab: left 0 and right
            // 100, with the next tab at 100 to 250 and offset 0.5, gives 50 to 175.
            left += selectionOffset * (next.getLeft() - left);
            right += selectionOffset * (next.getRight() - right);
        }
        // The colour follows selectedPosition, which is the left page while dragging, not the page
        // being dragged in.
        indicatorPaint.setColor(tabColorizer != null ? tabColorizer.getIndicatorColor(selectedPosition) : Color.WHITE);
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDICATOR_HEIGHT_DP, getResources().getDisplayMetrics());
        // A band INDICATOR_HEIGHT_DP tall, in pixels, along the bottom edge of the strip.
        canvas.drawRect(left, getHeight() - height, right, getHeight(), indicatorPaint);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the leftmost visible page and positionOffset runs from 0 to under 1
            // towards the next page; these are the two values onDraw interpolates between.
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // Zeroed so the underline sits wholly under the selected tab even if no final scroll
            // event arrives.
            selectionOffset = 0;
            invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
