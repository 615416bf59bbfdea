/*
 * excute picks the route from its root flag. With true, a pool thread runs pm uninstall through
 * CmdUtils and posts the result to the main looper. With false, it registers a receiver for
 * package removal and then opens the system delete screen. setListener must come before excute,
 * which calls the listener without a null check.
 */
package com.jaldara.lib.installer.uninstall.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jaldara.lib.installer.mount.CmdUtils;
import com.jaldara.lib.utils.ThreadPoolFactory;

import java.util.Collections;

/**
 * Uninstalls apps: silently with pm when root is at hand, otherwise through the system
 * uninstaller, whose end is the package-removed broadcast. Callbacks arrive on the main thread.
 */
public class UninstallImpl {

	public static interface AsyncUninstallListener {

		void onStart(String packageName, boolean isSilent);

		void onComplete(String packageName, boolean isSilent);

		/** errorCode is the exit code of pm. */
		void onError(String packageName, int errorCode);
	}

	private final Context context;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private AsyncUninstallListener listener;

	public UninstallImpl(Context context) {
		// The application context is kept, so the receiver registration and the activity start do
		// not depend on a calling screen.
		this.context = context.getApplicationContext();
	}

	public void setListener(AsyncUninstallListener listener) {
		this.listener = listener;
	}

	public void excute(final String packageName, boolean root) {
		listener.onStart(packageName, root);
		if (root) {
			ThreadPoolFactory.defaultInstance().execute(new Runnable() {
				@Override
				public void run() {
					// Blocks the pool thread until the shell exits; code is 0 on success and -1
					// when no shell could start.
					final int code = CmdUtils.execute(Collections.singletonList("pm uninstall " + packageName));
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (code == 0) {
								listener.onComplete(packageName, true);
							} else {
								listener.onError(packageName, code);
							}
						}
					});
				}
			});
			return;
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// Removal broadcasts carry a package: URI, so the filter matches them only with this data
		// scheme.
		filter.addDataScheme("package");
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Removals of other packages are ignored; only the matching one unregisters the
				// receiver and reports completion with isSilent false.
				if (packageName.equals(intent.getData().getSchemeSpecificPart())) {
					context.unregisterReceiver(this);
					listener.onComplete(packageName, false);
				}
			}
		}, filter);
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		// Needed because an application context, not an activity, starts the uninstaller.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
