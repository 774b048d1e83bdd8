/*
 * Single-method callback that moves a paged screen to a given index, reached through
 * ListenerConstans.mQunZuPager.
 */
package com.zaldator.flexiblespace.listener;

/**
 * Switches a paged screen to the page at position.
 */
public interface PageChangeListener {
	void onPageSelected2(int position);
}
