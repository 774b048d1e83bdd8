/*
 * Turns a ViewPager into a self-advancing carousel driven by one Runnable posted to the view's own
 * queue. Attaching to a window starts the four-second cycle and detaching cancels it. A touch down
 * pauses it, and lifting or cancelling the touch restarts it with a full delay. Each run moves one
 * page forward, wrapping from the last page to the first, then posts itself again.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的广告栏：每隔几秒切到下一张，最后一张之后回到第一张；手指按住时暂停
 */
public class FenzhanAutoSwitchView extends ViewPager {

    private static final long SWITCH_DELAY = 4000;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // With 3 pages, page 2 goes to (2 + 1) % 3 = 0. With zero or one page nothing
                // moves, but the task keeps rescheduling itself.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            postDelayed(this, SWITCH_DELAY);
        }
    };

    public FenzhanAutoSwitchView(Context context) {
        super(context);
    }

    public FenzhanAutoSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a repeated attach from queuing two copies of the task.
        removeCallbacks(switchTask);
        postDelayed(switchTask, SWITCH_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(switchTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(switchTask);
            postDelayed(switchTask, SWITCH_DELAY);
        }
        return super.dispatchTouchEvent(ev);
    }
}
