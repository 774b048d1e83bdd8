/*
 * A ListView that reports the combined height of all its rows instead of a scrolling window, while
 * measuring its width as given.
 */
package com.zaldator.flexiblespace.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WrapContentListView extends ListView {
	public WrapContentListView(Context context) {
		super(context);
	}
	public WrapContentListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}
	public WrapContentListView(Context context,
			AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec,
			 int heightMeasureSpec) {
		// 以最大高度测量,使列表显示全部条目
		int expandSpec = MeasureSpec.makeMeasureSpec(0x1fffffff,
		MeasureSpec.AT_MOST);
		// Under an AT_MOST spec, ListView measures each row and returns their summed height,
		// capped only by this bound; the width spec passes through unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
