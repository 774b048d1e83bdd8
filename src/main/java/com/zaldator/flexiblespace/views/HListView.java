/*
 * A horizontal AdapterView that creates a child for every adapter item, lays them out side by side
 * and scrolls its content with scrollX. The GestureDetector turns touches into drags, flings and
 * item taps; flings run on the OverScroller and advance in computeScroll. onLayout records the
 * content width, which the scrollTo override uses to clamp every scroll. Any adapter change
 * rebuilds all children.
 */
package com.zaldator.flexiblespace.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向列表：适配器的每一项从左到右排开，可左右拖动、甩动，点击某项回调 OnItemClickListener
 */
public class HListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Sum of the child widths plus both paddings, set in onLayout. It is 0 before the first
     * layout, so no scrolling is possible then.
     */
    private int contentWidth;
    private final OverScroller scroller;
    private final GestureDetector detector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any running fling. Returning true is what lets the detector go on to
                // report scrolls, flings and taps.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    // A mostly horizontal drag keeps a parent from taking over the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is positive when the finger moves left, which scrolls the content
                // toward later items.
                scrollBy((int) distanceX, 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated for the same reason, and the fling is bounded to 0 and
                // getMaxScrollX().
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap into content coordinates; children sit in adapter order, so the
                // child index is the position. For example, scrollX 300 and a tap at 50 give 350,
                // which falls inside child 1 when children are 200 wide.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is detached first so it no longer rebuilds this view; a null adapter
        // leaves no children.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillViews();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * 按适配器重建所有子项，原有子项作为 convertView 复用
     */
    private void fillViews() {
        View[] oldViews = new View[getChildCount()];
        for (int i = 0; i < oldViews.length; i++) {
            oldViews[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < getCount(); i++) {
            // Old child i is offered as convertView for position i; surplus old views are dropped.
            View child = adapter.getView(i, i < oldViews.length ? oldViews[i] : null, this);
            LayoutParams params = child.getLayoutParams();
            // Adding in layout skips a layout request per child; a single requestLayout follows.
            addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed width is measured exactly. MATCH_PARENT and WRAP_CONTENT are negative, so
            // they get UNSPECIFIED and take their natural width.
            child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // For example, children 100, 120 and 80 wide with padding 10 on each side want 320; an
        // exact spec of 300 still gives 300.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x + getPaddingRight();
        // Re-clamps after the content shrinks: content 330 wide in a 300 view allows 30, so an old
        // scrollX of 100 becomes 30.
        scrollTo(getScrollX(), 0);
    }

    private int getMaxScrollX() {
        return Math.max(0, contentWidth - getWidth());
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Always returns true so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; each step moves the content and asks for another frame until the
        // fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
