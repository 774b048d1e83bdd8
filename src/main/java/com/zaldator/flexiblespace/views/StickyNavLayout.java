/*
 * A vertical layout that scrolls itself by up to the top view's height. This slides the header
 * away so the navigation bar ends at the top edge with the ViewPager below it.
 * onInterceptTouchEvent decides when a vertical drag belongs to this layout rather than to the
 * page's list. onTouchEvent drags and flings, computeScroll runs the fling, and scrollTo keeps
 * every offset between 0 and the top height.
 */
package com.zaldator.flexiblespace.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.zaldator.flexiblespace.R;

/**
 * 竖直排列：顶部内容（第一个子视图）、导航栏 id_stickynavlayout_indicator、ViewPager id_stickynavlayout_viewpager。
 * 上滑先把顶部内容滑走，导航栏吸顶；顶部隐藏后当前页的列表（id_stickynavlayout_innerscrollview）在顶端时下拉再露出顶部。
 */
public class StickyNavLayout extends LinearLayout {

    /**
     * Set in onFinishInflate. When the layout is built without inflation they stay null, the top
     * height is 0 and the layout never scrolls.
     */
    private View top, nav;
    private ViewPager viewPager;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private float lastY;
    private boolean dragging;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        top = getChildAt(0);
        nav = findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after the normal pass so the bar's height is known. For example, an 800 px layout
        // with a 50 px bar gives the pager exactly 750 px, so once the header is scrolled away the
        // bar and pager fill the view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //ViewPager 占满导航栏以下的整个高度，顶部滑走后正好填满
        if (viewPager != null && nav != null) {
            viewPager.measure(MeasureSpec.makeMeasureSpec(viewPager.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - nav.getMeasuredHeight()), MeasureSpec.EXACTLY));
        }
    }

    private int getTopHeight() {
        return top == null ? 0 : top.getMeasuredHeight();
    }

    /**
     * 当前页的列表是否还能向上滚
     */
    private boolean innerCanScrollUp() {
        if (viewPager == null) {
            return false;
        }
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            // The page whose left edge equals the pager's scrollX is the one fully in view. While
            // pages sit between positions none matches, and the answer is false.
            if (page.getLeft() == viewPager.getScrollX()) {
                View inner = page.findViewById(R.id.id_stickynavlayout_innerscrollview);
                // canScrollVertically(-1) is true while the list still has content above what it
                // shows.
                return inner != null && inner.canScrollVertically(-1);
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    boolean topHidden = getScrollY() >= getTopHeight();
                    // Takes the gesture when the header still shows and the finger moves up, or
                    // when the layout is scrolled and the finger moves down with the list already
                    // at its top; otherwise the children keep it. For example, with a slop of 8
                    // and scrollY 0, a 10 px upward move is taken.
                    if ((!topHidden && dy < 0) || (getScrollY() > 0 && dy > 0 && !innerCanScrollUp())) {
                        dragging = true;
                        // Restarts the delta here so the first drag step does not jump by the
                        // slop.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Returning true also lets the layout receive the rest of the gesture when no
                // child took the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up gives a negative dy, and so a larger scrollY.
                    scrollBy(0, (int) -dy);
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Measured in pixels per second, negated like the drag, and bounded to 0 and
                    // the top height.
                    velocityTracker.computeCurrentVelocity(1000);
                    scroller.fling(0, getScrollY(), 0, (int) -velocityTracker.getYVelocity(), 0, 0, 0, getTopHeight());
                    invalidate();
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // For example, with a top height of 300, a request for 350 stops at 300 and a request for
        // -20 stops at 0.
        super.scrollTo(x, Math.max(0, Math.min(y, getTopHeight())));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }
}
