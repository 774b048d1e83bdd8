/*
 * Draws a vertical picker of adapter items straight onto its canvas: item views are inflated
 * against an unattached LinearLayout, cached per index, measured to the first item's height and
 * drawn translated around the centre row. Scroll state is currentItem plus a pixel offset.
 * onTouchEvent drags through moveTo, and on release it fixes the final item and animates offset
 * back to 0 with the Scroller that computeScroll reads each frame. Shadows and the foreground are
 * painted over the items.
 */
package com.zaldator.flexiblespace.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器。拖动（或甩动）松手后当前项即定为离中线最近的一项，随后通知 onScrollingFinished，
 * 画面再平滑回正。setCurrentItem(int) 直接跳转，不通知滚动监听。
 */
public class WheelView extends View {

    /**
     * onMeasure asks for this many item heights, which leaves two rows above and two rows below
     * the centre row.
     */
    private static final int VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter adapter;
    private final SparseArray<View> itemViews = new SparseArray<View>();
    /**
     * Never attached to a window; it only serves as the inflation parent, so that items get
     * LinearLayout params.
     */
    private final LinearLayout itemsParent;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private int currentItem;
    /** 画面相对当前项的像素偏移（滚动或回正时不为 0） */
    private int offset;
    /**
     * Height of one row in pixels. 0 means not yet measured, which onDraw and onTouchEvent treat
     * as nothing to show.
     */
    private int itemHeight;
    private Drawable centerDrawable;
    private GradientDrawable topShadow, bottomShadow;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop, minFlingVelocity;
    /**
     * Y of the last move that was applied; it is advanced only by the whole pixels used, so
     * fractions carry over into the next move.
     */
    private float lastY;
    /**
     * True once a gesture has moved past touchSlop; only then do moves scroll the wheel and does
     * the release settle it.
     */
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        // Views of the old adapter must not be reused, and the row height is measured again from
        // the new first item.
        itemViews.clear();
        itemHeight = 0;
        offset = 0;
        scroller.forceFinished(true);
        requestLayout();
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        currentItem = index;
        offset = 0;
        scroller.forceFinished(true);
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    public void setShadowColor(int start, int middle, int end) {
        int[] colors = new int[]{start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private View getItemView(int index, int widthSpec) {
        View view = itemViews.get(index);
        if (view == null) {
            view = adapter.getItem(index, null, itemsParent);
            itemViews.put(index, view);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A fixed positive height in the item's layout params is enforced; otherwise the item
        // takes its natural height.
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // The items have no parent to lay them out, so this layout places each at 0,0 before it is
        // drawn.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private int getItemHeight() {
        if (itemHeight == 0 && getItemsCount() > 0) {
            // Before the first layout the width is unknown, so the item is measured without a
            // width limit.
            int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            itemHeight = getItemView(0, widthSpec).getMeasuredHeight();
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (getItemsCount() > 0) {
            View first = getItemView(0, widthMeasureSpec);
            itemHeight = first.getMeasuredHeight();
            width = first.getMeasuredWidth();
        }
        // Width follows the first item, and height asks for VISIBLE_ITEMS rows, e.g. 5 × 40 = 200
        // px; both are then limited by the parent's specs.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(itemHeight * VISIBLE_ITEMS, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int height = getItemHeight();
        if (count == 0 || height == 0) {
            return;
        }
        int width = getWidth();
        // Top of the centre row, e.g. (200 - 40) / 2 = 80.
        int centerTop = (getHeight() - height) / 2;
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Scroll position in pixels from item 0, e.g. item 3 with an offset of 15 gives 135.
        int position = currentItem * height + offset;
        // Starts at the first row that reaches into view. With 135, 80 and 40 this is 55 / 40 = 1,
        // whose top is 80 + 40 - 135 = -15, so it is partly visible. Rows stop once a top reaches
        // the bottom edge.
        for (int i = Math.max(0, (position - centerTop) / height); i < count; i++) {
            int top = centerTop + i * height - position;
            if (top >= getHeight()) {
                break;
            }
            canvas.save();
            canvas.translate(0, top);
            getItemView(i, widthSpec).draw(canvas);
            canvas.restore();
        }
        // The two gradients are mirrored so that the start colour sits at the outer edges;
        // together they cover everything outside the centre row.
        if (topShadow != null) {
            topShadow.setBounds(0, 0, width, centerTop);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, centerTop + height, width, getHeight());
            bottomShadow.draw(canvas);
        }
        // Drawn last, so the centre marker sits above both the items and the shadows.
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, centerTop, width, centerTop + height);
            centerDrawable.draw(canvas);
        }
    }

    /** 滚到像素位置 position（限定在首末项之间），当前项取最近的一项 */
    private void moveTo(int position) {
        int height = getItemHeight();
        // Clamped to 0..(count - 1) × height, e.g. 0..360 for ten rows of 40, so that no empty
        // space scrolls past the centre.
        position = Math.max(0, Math.min(position, (getItemsCount() - 1) * height));
        // Rounds to the nearest row. A position of 95 gives (95 + 20) / 40 = 2 with an offset of
        // 15, while 100 gives 3 with an offset of -20.
        currentItem = (position + height / 2) / height;
        offset = position - currentItem * height;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed here. Past this check itemHeight is known to be non-zero,
        // which the code below relies on.
        if (!isEnabled() || getItemsCount() == 0 || getItemHeight() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops any settle animation and leaves offset where it was, so a new grab
                // continues from the visible position.
                scroller.forceFinished(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (event.getY() - lastY);
                // lastY is not moved before this point, so the first move past touchSlop applies
                // the whole distance from the down event at once.
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (dragging) {
                    // A finger moving down (dy > 0) lowers the position and brings earlier items
                    // to the centre.
                    moveTo(currentItem * itemHeight + offset - dy);
                    lastY += dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int position = currentItem * itemHeight + offset;
                    int target = position;
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Velocity is negated because a downward fling moves toward earlier items.
                        // The fling is only used to find its end point within the item range and
                        // is stopped at once.
                        scroller.fling(0, position, 0, -velocity, 0, 0, 0, (getItemsCount() - 1) * itemHeight);
                        target = scroller.getFinalY();
                        scroller.forceFinished(true);
                    }
                    moveTo(target);
                    //当前项已定，画面从松手处回正
                    offset = position - currentItem * itemHeight;
                    // Animates offset from the release point to 0 over 200 ms plus 1 ms per pixel,
                    // capped at 800 ms. Releasing at 95 with no fling gives item 2 and 15 px over
                    // 215 ms. A fling ending at 300 gives item 8 and an offset of 95 - 320 = -225
                    // over 425 ms.
                    scroller.startScroll(0, offset, 0, -offset, Math.min(800, 200 + Math.abs(offset)));
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                // The tracker is recycled after every gesture and obtained again on the next
                // event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame takes the Scroller's current Y as offset and redraws, which leads to
            // computeScroll being called again until the animation ends.
            offset = scroller.getCurrY();
            invalidate();
        }
    }
}
