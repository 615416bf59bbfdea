package com.jaldara.lib.utils;

/**
 * Tells image loading whether the list is scrolling, so it can wait.
 */
public interface ScrollCallback {

	boolean isScrolling();
}
