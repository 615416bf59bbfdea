/*
 * Static device helpers with no shared state: external storage state and size, active network
 * checks, and launching an installed app by package name.
 */
package com.jaldara.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

/**
 * Static helpers about the device: storage, network, launching apps.
 */
public class GeneralUtils {

	public static boolean isSDCardMouted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetworkEnable(Context context) {
		// getActiveNetworkInfo gives null when no network is active, so the null check makes that
		// case read as not connected.
		NetworkInfo info = connectivity(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiEnable(Context context) {
		NetworkInfo info = connectivity(context).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static ConnectivityManager connectivity(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static long getAvailableExternalMemorySize() {
		if (!isSDCardMouted()) {
			// -1 means the storage is not mounted, so callers must test for it before treating the
			// result as a byte count.
			return -1;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The free size is free blocks times block size; for example, 1000 blocks of 4096 bytes
		// give 4,096,000 bytes.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static long getAllExternalMemorySize() {
		if (!isSDCardMouted()) {
			return -1;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	/** Launches the installed app's start activity; throws when it has none. */
	public static void startApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// Starting an activity from a context that is not an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
