/*
 * Keeps a single instance holding the screen width, read from the first context passed to init.
 */
package com.jaldara.lib.utils;

import android.content.Context;

/**
 * The screen's metrics, read once.
 */
public class UIUtil {

	private static UIUtil instance;

	private final int mScreenWidth;

	private UIUtil(Context context) {
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Only the first call reads the metrics; later calls, even with another context, change
	 * nothing.
	 */
	public static void initUIUtil(Context context) {
		if (instance == null) {
			instance = new UIUtil(context);
		}
	}

	/**
	 * Null until initUIUtil has run, so calling getmScreenWidth before then fails.
	 */
	public static UIUtil getInstance() {
		return instance;
	}

	/** The screen width in pixels. */
	public int getmScreenWidth() {
		return mScreenWidth;
	}
}
