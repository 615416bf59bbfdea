package com.baidu.mobstat;

/**
 * Stand-in for Baidu's statistics service (an analytics service, not rebuilt): the members the app
 * calls, recording nothing.
 */
public class StatService {

	public static void setDebugOn(boolean debugOn) {
	}

	/** Takes an activity or a fragment, as the app passes both. */
	public static void onResume(Object page) {
	}

	public static void onPause(Object page) {
	}
}
