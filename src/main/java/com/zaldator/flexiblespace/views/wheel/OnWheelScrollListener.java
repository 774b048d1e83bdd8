/*
 * Callbacks WheelView sends when a drag starts and when it is released.
 */
package com.zaldator.flexiblespace.views.wheel;

/**
 * 滚轮滚动监听
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
