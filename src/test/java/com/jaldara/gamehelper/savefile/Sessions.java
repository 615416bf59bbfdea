package com.jaldara.gamehelper.savefile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.jaldara.lib.manager.DownloadManagerImpl;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.libs.controller.LocalSaveFileController;
import com.jaldara.libs.dao.impl.SaveFileDaoImp;
import com.jaldara.libs.db.SaveFileDatabaseHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test support: a fresh Session for each test (Robolectric keeps the app's static state from one
 * test to the next, with the storage folder of the earlier test, the package scan and the answers
 * cached), and waiting for results posted to the main thread.
 */
public class Sessions {

	/** A device with its SD card mounted, and a new Session on it. */
	public static void start() throws Exception {
		// The card must be mounted before initSession, so the new Session sees the card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		set(Session.class, null, "__instance");
		// The old helper is closed so its connection does not carry into the next test.
		if (SaveFileDatabaseHelper.getInstance() != null) {
			SaveFileDatabaseHelper.getInstance().close();
		}
		set(ControllerFactory.class, ControllerFactory.getInstance(), "saveFileDao");
		set(ControllerFactory.class, ControllerFactory.getInstance(), "saveFileController");
		set(SaveFileDaoImp.class, LocalSaveFileController.dao, "controller");
		set(DownloadManagerImpl.class, null, "instance");
		// Marking the cache unloaded makes the installed packages get scanned again.
		PackageMemCache.isLoaded.set(false);
		// ExecuteRequest.cache is a static map, so answers cached in an earlier test are cleared.
		Field cache = ExecuteRequest.class.getDeclaredField("cache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// This runs last, so the new Session is built only after every reset.
		Session.initSession(RuntimeEnvironment.getApplication());
	}

	/**
	 * This always writes null; a null target means a static field.
	 */
	private static void set(Class<?> type, Object target, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, null);
	}

	/** Runs the main thread's messages until done is true (at most 10 s). */
	public static void await(Callable<Boolean> done) throws Exception {
		// When the 10 s run out, await returns without failing, so callers assert afterwards.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives background threads time to post their results between idles.
			Thread.sleep(10);
		}
	}
}
