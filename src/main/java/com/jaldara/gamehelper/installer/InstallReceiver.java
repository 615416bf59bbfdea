/*
 * Reacts to a package-removal broadcast in which the package's data was removed, provided this
 * app's own screen is not in front. It looks up the removed package in the game data dictionary.
 * If any of the recorded data paths still holds files, it starts this app's service with the
 * "com.jaldara.service.deletedata.show" action and the item attached. Any failure in this flow is
 * printed and swallowed.
 */
package com.jaldara.gamehelper.installer;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jaldara.gamehelper.clean.domain.GameDataDicItem;
import com.jaldara.gamehelper.clean.utils.GameDataDicUtils;

import java.io.File;
import java.util.List;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			Bundle bundle = intent.getExtras();
			// EXTRA_DATA_REMOVED is false when the package is only being replaced by an update, so
			// updates are ignored.
			boolean isRemove = bundle
					.getBoolean(Intent.EXTRA_DATA_REMOVED);
			if (isRemove) {
				try {
					Log.i("mzw_install_receiver","package removed : "+intent.getDataString());
					boolean isgame = isGameHelperTop(context);
					if (!isgame) {
						// Turns the data string "package:com.example.game" into
						// "com.example.game".
						String pckname = intent.getDataString().replace(
								"package:", "");
						GameDataDicItem item = GameDataDicUtils.hasData(
								context, pckname);
						if (item == null) {
							Log.i("mzw_install_receiver","package removed : item is null");
							return;
						}
						String[] paths = item.getDatapaths();
						boolean flag = haveDatas(paths);
						Log.i("mzw_install_receiver","package removed : item flag :"+flag);
						if(flag){
							Intent t = new Intent("com.jaldara.service.deletedata.show");
							t.setPackage(context.getPackageName());
							t.putExtra("item", item);
							context.startService(t);
							
							Log.i("mzw_install_receiver","package removed : show");
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Returns true if at least one path is a non-empty directory or an existing file. A null or
	 * empty array gives false, and a path that throws is skipped.
	 */
	private boolean haveDatas(String[] paths) {
		if (paths == null || paths.length == 0) {
			return false;
		}
		boolean flag = false;
		for (String path : paths) {
			try {
				File file = new File(path);
				if (file.isDirectory()) {
					if (file.exists()) {
						File[] fs = file.listFiles();
						if (fs != null && fs.length > 0) {
							flag = true;
						}
					}
				} else {
					if (file.exists()) {
						flag = true;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} 
		}
		return flag;
	}

	/**
	 * Looks only at the single top running task and reports true when its top activity belongs to
	 * this app's own package.
	 */
	private boolean isGameHelperTop(Context context) {
		boolean flag = false;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.size() == 0) {
			flag = false;
		} else {
			RunningTaskInfo info = tasks.get(0);
			String packagename = info.topActivity.getPackageName();
			flag = context.getPackageName().equals(packagename);
		}
		return flag;
	}

}
