/*
 * A row of equal-width titles with a line one tab wide along the bottom. setTitles builds the
 * titles and marks the first as selected. scroll moves the line and setTextColor recolours the
 * titles, both driven by callers. A tap on a title only passes its index to
 * ListenerConstans.mQunZuPager.onPageSelected2.
 */
package com.zaldator.flexiblespace.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldator.flexiblespace.listener.ListenerConstans;

import java.util.List;

/**
 * 等分的标题栏，底部指示线随 scroll 移动；点击标题通过 ListenerConstans.mQunZuPager 切换页面
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_SELECTED = 0xFFFF6600;

    private final Paint paint = new Paint();
    private int tabCount;
    /**
     * Left edge of the line in pixels; set by scroll and reset to 0 by setTitles.
     */
    private float translationX;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        paint.setColor(COLOR_SELECTED);
    }

    public void setTitles(List<String> titles) {
        removeAllViews();
        tabCount = titles.size();
        for (int i = 0; i < tabCount; i++) {
            final int index = i;
            TextView textView = new TextView(getContext());
            textView.setText(titles.get(i));
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(i == 0 ? COLOR_SELECTED : COLOR_NORMAL);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens while that pager reference is null.
                    if (ListenerConstans.mQunZuPager != null) {
                        ListenerConstans.mQunZuPager.onPageSelected2(index);
                    }
                }
            });
            addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        translationX = 0;
        invalidate();
    }

    /**
     * 指示线移到第 position 页再加 offset（0~1）页宽处
     */
    public void scroll(int position, float offset) {
        if (tabCount > 0) {
            // Tab width times the number of pages from the start. For example, width 900 with 3
            // tabs, position 1 and offset 0.5 gives 450. Before layout the width is 0, so the line
            // stays at 0.
            translationX = getWidth() / (float) tabCount * (position + offset);
            invalidate();
        }
    }

    /**
     * 选中第 position 个标题
     */
    public void setTextColor(int position) {
        // Only position gets the selected colour; an index out of range leaves every title in the
        // normal colour.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (tabCount > 0) {
            // Drawn after the children so it lies over them, 2 dp high at the bottom; with no tabs
            // nothing is drawn.
            int lineHeight = (int) (2 * getResources().getDisplayMetrics().density);
            canvas.drawRect(translationX, getHeight() - lineHeight, translationX + getWidth() / (float) tabCount, getHeight(), paint);
        }
    }
}
