/*
 * Builds a horizontally scrolling row of bold, centred text tabs from a title list and draws a
 * short underline below the current tab. setTitleList must be called first. It fixes one shared
 * tab width from the screen width and rebuilds the tabs, and scrollToPosition and setTextColor
 * later rely on that width and those children. scrollToPosition moves both the inner scroll view
 * and the underline offset, which dispatchDraw then paints. A tab click reports its index through
 * ICallBack unless an outer click listener has replaced that handler.
 */
package com.zaldator.flexiblespace.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;

import java.util.List;

/**
 * 用途:标签页viewpager的指示器自定义view
 */
public class ViewPagerIndicator extends LinearLayout {
    private static final int COLOR_TEXT_SELECT = R.color.blue_54babb;// 选择tab的时候变成的颜色
    private static final int COLOR_INDICATOR_COLOR = R.color.blue_54babb;// 底部绘制的线条的颜色

    private static final int COLOR_TEXT_NORMAL = R.color.black_262626;// 普通颜色
    /**
     * This is the only direct child and the one that scrolls, so this layout's own canvas stays
     * unscrolled when dispatchDraw paints the line.
     */
    private HorizontalScrollView mScrollView;
    private MyLinearLayout mTitleViews;// tab选项栏
    private List<String> mTitles;// tab文字列表

    /**
     * At most this many tabs share the screen width; with more, each tab gets a fifth of the width
     * and the rest are reached by scrolling.
     */
    private int MAX_TAB_COUNT = 5;// 如果多余5个则不进行缩放压缩处理
    private int mTabWidth;//每个tab栏的宽度
    private Paint mPaint = new Paint();// 绘图
    /**
     * Left edge of the underline in pixels, computed as tab width times the fractional page
     * position.
     */
    private float mTranslationX;// 平移
    private int mIndicatorColor = COLOR_INDICATOR_COLOR;
    private OnClickListener mListener;// tab的点击侦听
    /**
     * Stays -1 until the first scroll, so dispatchDraw uses an mTranslationX of 0 and the line
     * starts under the first tab.
     */
    private int mPosition = -1;// 标记点
    private ICallBack icallBack = null;//click打开回调方法

    /**
     * Index of the tab currently coloured as selected, or -1; setTextColor uses it to restore the
     * previous tab's colour.
     */
    private int mSelectPosition = -1; // 标记选择的位置

    public void setonClick(ICallBack icallBack) {
        this.icallBack = icallBack;
    }

    /**
     * Returns the inner row whose children are the tab TextViews, in the same order as the titles.
     */
    public LinearLayout getLLview() {
        return mTitleViews;
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollView = new HorizontalScrollView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mScrollView.setHorizontalScrollBarEnabled(false);// 隐藏进度条
        addView(mScrollView, layoutParams);
        mTitleViews = new MyLinearLayout(context);
        mTitleViews.setOrientation(HORIZONTAL);
        mScrollView.addView(mTitleViews, layoutParams);// 嵌套一个linearLayout
        // The colour is a resource id resolved here; a stroke width of 4 drawn at height - 2
        // covers the bottom four pixels.
        mPaint.setColor(getResources().getColor(mIndicatorColor));// 初始化画笔颜色
        mPaint.setStrokeWidth(4);
    }

    /**
     * Takes a colour resource id, not a colour value, because it is passed to getColor.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.mIndicatorColor = indicatorColor;
        mPaint.setColor(getResources().getColor(mIndicatorColor));
    }

    public int getTitleCount() {
        return mTitles == null ? 0 : mTitles.size();
    }

    /**
     * 用途:设置tab的标题
     */
    public void setTitleList(List<String> titles) {
        // Null or empty input leaves the old titles and tabs unchanged, which also avoids dividing
        // by zero below.
        if (titles == null || titles.size() == 0) {
            return;
        }
        this.mTitles = titles;
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        int screenWidth = outMetrics.widthPixels;
        // Example: on a 1080-pixel-wide screen, 3 titles give 360 each, while 8 titles give 1080 /
        // 5 = 216 each and the row becomes 1728 pixels wide.
        if (mTitles.size() > MAX_TAB_COUNT) {
            mTabWidth = screenWidth / MAX_TAB_COUNT;
        } else {
            mTabWidth = screenWidth / mTitles.size();
        }
        initTitleView();
    }

    private void initTitleView() {
        if (mTitleViews.getChildCount() > 0) {
            mTitleViews.removeAllViews();// 防止重复添加
        }
        mSelectPosition = -1;// 新的tab都是普通颜色，尚无选中
        mTitleViews.setWeightSum(mTitles.size());
        for (int i = 0; i < mTitles.size(); i++) {
            TextView tab = new TextView(getContext());
            // The callback listener is attached first. If an outer listener was stored through
            // setOnClickListener, it replaces this one and ICallBack is then not called for the
            // tab.
            tab.setOnClickListener(new ViewPagerIndicator.myClick());
            LayoutParams lp = new LayoutParams(mTabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            tab.setLayoutParams(lp);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColor(COLOR_TEXT_NORMAL));// 先设置默认颜色
            tab.setText(mTitles.get(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_26PX));// 映射像素单位,相当于px
            tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
            // myClick reads this tag back as the clicked position.
            tab.setTag(i);// 设置标签
            if (mListener != null) {
                tab.setOnClickListener(mListener);
            }
            mTitleViews.addView(tab);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.mListener = l;
    }

    @Override
    protected void onSizeChanged(final int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setTextColor(int position) {
        // Highlights the new tab, returns the previous one to the normal colour and records the
        // new index; an out-of-range position is still recorded, leaving no tab highlighted.
        if (mSelectPosition == position) {// 防止同值重复设色
            return;
        }
        if (position > -1 && position < mTitleViews.getChildCount()) {
            TextView tv = (TextView) mTitleViews.getChildAt(position);
            tv.setTextColor(getResources().getColor(COLOR_TEXT_SELECT));
        }
        if (mSelectPosition > -1 && mSelectPosition < mTitleViews.getChildCount()) {
            TextView tv = (TextView) mTitleViews.getChildAt(mSelectPosition);
            tv.setTextColor(getResources().getColor(COLOR_TEXT_NORMAL));}
            mSelectPosition = position;

    }


    public void scrollToPosition(int position, float positionOffset) {
        mPosition = position;
        mTranslationX = mTabWidth * (position + positionOffset);
        // Keeps the current tab in the fifth visible slot. With width 216, position 6 and offset
        // 0.5, the line offset is 1404 and scrollX is 216 * 2.5 = 540; below position 4 the value
        // is negative and the scroll view stays at its start.
        int scrollX = (int) (mTabWidth * (position - (MAX_TAB_COUNT - 1) + positionOffset)); // 处理线条当tab过多移动时会移动的太多,其实应该最多只要移动每个tab的宽度
        mScrollView.scrollTo(scrollX, mScrollView.getScrollY());// 设置滚动的效果
        // Once the line is pinned (position 4 or more), it redraws only when the page settles at
        // offset 0; before that, every step redraws.
        if (mPosition >= MAX_TAB_COUNT - 1) {
            if (positionOffset == 0) {
                invalidate();
            }
        } else {
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the underline on top of the tabs.
        super.dispatchDraw(canvas);
        canvas.save();
        // From position 4 on, the tabs scroll under a line fixed at 4 * tab width; below that, the
        // line moves by mTranslationX.
        if (mPosition >= MAX_TAB_COUNT - 1) {
            canvas.translate(mTabWidth * (MAX_TAB_COUNT - 1), getHeight() - 2);//超出可见范围后线条固定在最后一个可见tab的位置
        } else {
            canvas.translate(mTranslationX, getHeight() - 2);
        }
        // The line is inset 10 pixels from each side of the tab slot.
        canvas.drawLine(10, 0, mTabWidth - 10, 0, mPaint);
        canvas.restore();
    }

    public interface ICallBack {
        void onClickButton(int position);
    }

    class myClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            TextView tab = (TextView) v;
            Integer position= (Integer) tab.getTag();
            if (icallBack != null) {
                icallBack.onClickButton(position);
            }
        }
    }

    class MyLinearLayout extends LinearLayout {
        public MyLinearLayout(Context context) {
            super(context);
        }

        /**
         * Sets the same outer callback as ViewPagerIndicator.setonClick.
         */
        public void setonClick(ICallBack icallBack) {
            ViewPagerIndicator.this.icallBack = icallBack;
        }
    }

    /**
     * Clears only the tab views; mTitles and the selection index are kept.
     */
    public void onDestroy() {
        mTitleViews.removeAllViews();
    }
}
