package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics agent (an analytics service, not rebuilt): events are not sent
 * anywhere. The online parameters come from a local preferences file that this stand-in owns
 * ({@link #CONFIG_PREFERENCES}); it is empty unless a test or the start command sets a value.
 */
public class MobclickAgent {

	public static final String CONFIG_PREFERENCES = "umeng_online_config";

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}

	/** Returns the online parameter stored under key, or an empty string when there is none. */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
	}
}
