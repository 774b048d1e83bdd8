/*
 * Adds load-more to the pull-to-refresh frame. The handler passed to setPtrHandler is remembered
 * here as well. After inflation, a scroll listener on a list content view calls the handler's
 * onLoadMoreBegin each time scrolling stops with the last item visible. Pull-to-refresh itself
 * stays with the superclass.
 */
package com.zaldator.flexiblespace.pulltorefreshload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrLoadMoreHandler;

/**
 * 下拉刷新；内容是列表时，列表滑到最后一项停下即调用处理器（PtrLoadMoreHandler）的加载更多 onLoadMoreBegin()
 */
public class CusPtrClassicFrameLayout extends PtrClassicFrameLayout {

    /**
     * Kept so the scroll listener can check, at each stop, whether the current handler also
     * implements PtrLoadMoreHandler; it is null until setPtrHandler runs.
     */
    private PtrHandler ptrHandler;

    public CusPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public CusPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        super.setPtrHandler(ptrHandler);
        this.ptrHandler = ptrHandler;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content view is known only once inflation is done. Any other content type gets no
        // load-more, and this call replaces any scroll listener already on the list.
        if (getContentView() instanceof AbsListView) {
            ((AbsListView) getContentView()).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Example: with 20 items, scrolling stops with position 19 visible, so
                    // load-more fires. It fires again at every later stop at the end, and never
                    // for an empty list.
                    if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                            && view.getLastVisiblePosition() == view.getCount() - 1
                            && ptrHandler instanceof PtrLoadMoreHandler) {
                        ((PtrLoadMoreHandler) ptrHandler).onLoadMoreBegin(CusPtrClassicFrameLayout.this);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }
}
