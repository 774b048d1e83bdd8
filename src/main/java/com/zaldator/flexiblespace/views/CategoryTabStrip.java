/*
 * Draws a horizontally scrolling row of text tabs that follows a LazyViewPager. setTitleText must
 * supply the titles before setViewPager, which registers the page listener and builds one inflated
 * tab per title. As the pager scrolls, PageListener records the current page and the fraction
 * toward the next one, scrolls the strip so the indicator stays visible, and forces a redraw. draw
 * paints the indicator drawable over the interpolated tab bounds. It then repaints the labels next
 * to the current tab in the highlight color, clipped to that rectangle. Taps move the pager only
 * for tabs below canIndex.
 */
package com.zaldator.flexiblespace.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;

import java.util.List;

public class CategoryTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;

    private LazyViewPager pager;

    private final PageListener pageListener = new PageListener();

    /**
     * currentPosition is the page on the left of the drag and currentPositionOffset is the 0 to 1
     * fraction toward the next page; only onPageScrolled sets them, and calculateIndicatorRect
     * reads them.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;

    // 滑动textview的偏移值
    private int scrollOffset = 10;
    // 最后一次滑动的偏移值
    private int lastScrollX = 0;

    private List<String> list;

    private Drawable indicator;

    /**
     * Reusable text drawables for the previous, current and next tab; draw indexes them by i -
     * currentPosition + 1, which gives 0, 1 or 2.
     */
    private TextDrawable[] drawables;

    private Rect indicatorRect;

    /**
     * Index of the tab last given the selected color, so onPageSelected can put it back to the
     * unchecked color.
     */
    private int lastItemPos = 0;

    /**
     * Tabs whose index is below this value respond to taps; setCanIndex also recolors them.
     */
    private int canIndex;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private LayoutInflater mLayoutInflater;

    public CategoryTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mLayoutInflater = LayoutInflater.from(context);

        // Three entries, because draw repaints only the tabs at currentPosition - 1,
        // currentPosition and currentPosition + 1.
        drawables = new TextDrawable[3];
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = new TextDrawable(getContext());
        }
        indicatorRect = new Rect();

        // setFillViewport stretches the tab row to at least the strip's width;
        // setWillNotDraw(false) keeps the overridden draw from being skipped, so the indicator
        // gets painted.
        setFillViewport(true);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // 初始化偏移值
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, getResources()
                .getDisplayMetrics());

        // scrollOffset is now 10 dp in pixels (for example 30 px at density 3.0); each tab wraps
        // its content in width and fills the strip's height.
        defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        indicator = getResources().getDrawable(R.drawable.bg_category_indicator);
    }

    public void setViewPager(LazyViewPager pager) {
        this.pager = pager;

        // Only the adapter is checked here; the tabs are built from the title list, so
        // setTitleText must already have been called before this.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // Registers the single PageListener that drives scrolling, redrawing and the selected
        // color.
        pager.setOnPageChangeListener(pageListener);

        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Rebuilds from scratch; old tabs are removed first, so calling this again with a new list
        // does not duplicate them.
        tabsContainer.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            addTab(i, list.get(i));
        }
    }


    public void setTitleText(List<String> list) {
        this.list = list;
    }

    public void setCanIndex(int canIndex) {
        this.canIndex = canIndex;
        // Reads tabsContainer children directly, so the tabs must already be built; tabs 0 through
        // canIndex - 1 get the unchecked color.
        for (int i = 0; i < canIndex; i++) {
            ((TextView) ((ViewGroup) tabsContainer.getChildAt(i)).getChildAt(0)).setTextColor(getResources().getColor(R.color.category_tab_uncheck));
        }
    }

    private void addTab(final int position, String title) {
        ViewGroup tab = (ViewGroup) mLayoutInflater.inflate(R.layout.category_tab, this, false);
        TextView textView = (TextView) tab.findViewById(R.id.category_text);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setFocusable(true);

        // Every tab starts in the normal text color; onPageSelected and setCanIndex change colors
        // later.
        textView.setTextColor(getResources().getColor(R.color.category_tab_text));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With canIndex 3, taps on tabs 0, 1 and 2 move the pager and taps on tab 3 and
                // beyond are ignored; with canIndex 0, no tab responds.
                if (position <= (canIndex - 1)) {
                    pager.setCurrentItem(position);
                }
            }

        });
        // Tabs are added in order 0 to n - 1, so inserting at position is the same as appending;
        // every tab shares one layout params object.
        tabsContainer.addView(tab, position, defaultTabLayoutParams);
    }

    /**
     * 计算滑块宽度
     */
    private void calculateIndicatorRect(Rect out) {
        // Starts from the bounds of the current tab's text view in row coordinates: the tab's left
        // edge plus the text view's left edge inside the tab.
        ViewGroup currentTab = (ViewGroup) tabsContainer.getChildAt(currentPosition);
        TextView currentText = (TextView) currentTab.findViewById(R.id.category_text);
        float tabLeft = currentTab.getLeft() + currentText.getLeft();
        float tabRight = tabLeft + currentText.getWidth();

        // While dragging, the rectangle blends toward the next tab. For example, current text
        // spans 100 to 160, the next spans 200 to 280, and offset 0.25 gives left 0.25*200 +
        // 0.75*100 = 125 and right 0.25*280 + 0.75*160 = 190. The last tab has no next tab to
        // blend with.
        if (currentPositionOffset > 0f && currentPosition < (list.size() - 1)) {
            ViewGroup nextTab = (ViewGroup) tabsContainer.getChildAt(currentPosition + 1);
            TextView nextText = (TextView) nextTab.findViewById(R.id.category_text);
            float nextTabLeft = nextTab.getLeft() + nextText.getLeft();
            float nextTabRight = nextTabLeft + nextText.getWidth();
            tabLeft = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * tabLeft);
            tabRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * tabRight);
        }

        // Adds the strip padding and uses the text view's top and height, so the rectangle covers
        // the label rather than the whole tab.
        out.set((int) tabLeft + getPaddingLeft(), currentTab.getTop() + getPaddingTop() + currentText.getTop(), (int) tabRight + getPaddingLeft(), currentTab.getTop() + getPaddingTop() + currentText.getTop()
                + currentText.getHeight());
    }

    /**
     * 滑动的范围
     */
    private int getScrollRange() {
        // The amount by which the tab row is wider than the visible area, plus padding, never
        // negative. For example, a 900 px row in a 600 px strip with no padding gives 300; a row
        // that fits gives 0.
        return getChildCount() > 0 ? Math.max(0, (getChildAt(0).getWidth() - getWidth()) + getPaddingLeft() + getPaddingRight()) : 0;
    }

    /**
     * 移动滑块位置
     */
    private void scrollToChild(int position, int offset) {
        // Works from the indicator rectangle, which follows the position fields set in
        // onPageScrolled.
        calculateIndicatorRect(indicatorRect);
        int newScrollX = lastScrollX;
        // Scrolls only when the indicator comes within scrollOffset of a visible edge. For
        // example, with scrollX 0, width 600, offset 30 and indicator right edge 620, newScrollX =
        // 620 - 600 + 30 = 50, which leaves a 30 px gap on the right.
        if (indicatorRect.left < (getScrollX() + scrollOffset)) {
            newScrollX = indicatorRect.left - scrollOffset;
        } else if (indicatorRect.right > (getScrollX() + getWidth() - scrollOffset)) {
            newScrollX = indicatorRect.right - getWidth() + scrollOffset;
        }
        // lastScrollX holds the last requested position, so frames with the same target skip
        // scrollTo.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    private LinearLayout.LayoutParams defaultTabLayoutParams;

    @Override
    public void draw(Canvas canvas) {
        // super.draw paints the tabs first, so the indicator and the highlighted text land on top
        // of them.
        super.draw(canvas);

        calculateIndicatorRect(indicatorRect);
        if (indicator != null) {
            indicator.setBounds(indicatorRect);
            indicator.draw(canvas);
        }

        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // The indicator spans at most the current and next tab, so the tabs further away are
            // skipped; this also keeps the drawables index within 0 to 2.
            if (i < (currentPosition - 1) || i > (currentPosition + 1)) {
                continue;
            }
            ViewGroup tab = (ViewGroup) tabsContainer.getChildAt(i);
            TextView textView = (TextView) tab.findViewById(R.id.category_text);
            if (textView == null) {
                continue;
            }
            TextDrawable textDrawable = drawables[i - currentPosition + 1];
            int restoreCount = canvas.save();

            calculateIndicatorRect(indicatorRect);
            // Clipping to the indicator means only the part of a label under the block shows in
            // the highlight color, so a half-covered label is drawn in two colors.
            canvas.clipRect(indicatorRect);

            textDrawable.setText(textView.getText());
            textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());
            textDrawable.setTextColor(getResources().getColor(R.color.category_tab_highlight_text));

            // Centers the drawable within the text view, matching the label's centered gravity;
            // for example, a text view 100 px wide with a 60 px drawable gives a 20 px inset.
            int left = tab.getLeft() + textView.getLeft() + (textView.getWidth() - textDrawable.getIntrinsicWidth()) / 2 + getPaddingLeft();
            int top = tab.getTop() + textView.getTop() + (textView.getHeight() - textDrawable.getIntrinsicHeight()) / 2 + getPaddingTop();
            textDrawable.setBounds(left, top, left + textDrawable.getIntrinsicWidth(), top + textDrawable.getIntrinsicHeight());
            textDrawable.draw(canvas);

            canvas.restoreToCount(restoreCount);
        }

        final int restoreCount = canvas.save();
        final int scrollX = getScrollX();
        canvas.translate(scrollX, 0);
        canvas.restoreToCount(restoreCount);
    }

    private class PageListener implements LazyViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stores the position and fraction before scrolling and invalidating, because both
            // scrollToChild and draw read them from these fields.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 0: 滑动停止
            if (state == LazyViewPager.SCROLL_STATE_IDLE) {
                // When the pager settles, the first page snaps the strip to the start and the last
                // page snaps it to the end of the scroll range; any other page only keeps the
                // indicator in view.
                if (pager.getCurrentItem() == 0) {
                    scrollTo(0, 0);
                } else if (pager.getCurrentItem() == (list.size() - 1)) {
                    scrollTo(getScrollRange(), 0);
                } else {
                    scrollToChild(pager.getCurrentItem(), 0);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            ((TextView) ((FrameLayout) tabsContainer.getChildAt(lastItemPos)).findViewById(R.id.category_text)).setTextColor(getResources().getColor(R.color.category_tab_uncheck));
            ((TextView) ((FrameLayout) tabsContainer.getChildAt(position)).findViewById(R.id.category_text)).setTextColor(getResources().getColor(R.color.category_tab_highlight_bg));
            // The casts above expect each tab's root to be a FrameLayout. The previous tab returns
            // to the unchecked color, and the position is kept so the next selection can reset
            // this tab.
            lastItemPos = position;
        }

    }

}
