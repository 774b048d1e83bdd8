/*
 * GridView that measures to its full content height instead of scrolling, so it can sit inside a
 * scrolling parent.
 */
package com.zaldator.flexiblespace.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class GridViewExtent extends GridView {
    public GridViewExtent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewExtent(Context context) {
        super(context);
    }

    public GridViewExtent(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 让GridView在滚动容器中展开全部内容
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits inside the 30-bit size field of a MeasureSpec. With AT_MOST
        // and that limit, GridView adds up the height of every row, so the grid reports its full
        // height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
