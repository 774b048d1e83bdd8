/*
 * Holds one static listener shared between screens. It is null until some screen assigns it.
 */
package com.zaldator.flexiblespace.listener;

/**
 * Shared listeners. mQunZuPager is the substation page switcher (FenzhanIndexActivity).
 */
public class ListenerConstans {
	public static PageChangeListener mQunZuPager;
}
