package com.jaldara.server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldara.lib.datainterface.dao.ItemDao;

/**
 * The MzwServer of the tests, on a free port. Call get() before anything loads the app's Paths:
 * the first server started sets mzw.server, and stays up for the whole run.
 */
public class TestServer {

	private static MzwServer server;

	public static synchronized MzwServer get() throws Exception {
		if (server == null) {
			server = new MzwServer(0);
			// Only the first server's URL is set, and a value already given, as on the command
			// line, is kept.
			if (System.getProperty("mzw.server") == null) {
				System.setProperty("mzw.server", server.getBaseUrl());
			}
		}
		return server;
	}

	/** Runs the main looper until the dao's load has finished. */
	public static void finish(ItemDao<?> dao) throws InterruptedException {
		// Waits at most 1000 × 10 ms, about 10 s; a load still running then is not reported here.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; dao.isLoading() && i < 1000; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
