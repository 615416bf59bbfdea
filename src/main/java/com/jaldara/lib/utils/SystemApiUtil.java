package com.jaldara.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.jaldara.lib.installer.mount.CmdUtils;

import java.util.Collections;
import java.util.List;

/**
 * Static helpers about installed and running apps.
 */
public class SystemApiUtil {

	/**
	 * Flags 0: only existence matters, so nothing extra is requested.
	 */
	public static boolean isAppInstall(PackageManager pm, String packageName) {
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The installed version code, -1 when the app is not installed. */
	public static int versionCode(PackageManager pm, String packageName) {
		try {
			return pm.getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/** A process of the app is running. */
	public static boolean isRunningTask(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// This can be null, which is handled below.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Matches the main process name only, so a process named "pkg:remote" is not
				// counted.
				if (process.processName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Stops the app's processes (needs root). */
	public static void killApp(String packageName) {
		// The outcome of the command is not checked here.
		CmdUtils.execute(Collections.singletonList("am force-stop " + packageName));
	}
}
