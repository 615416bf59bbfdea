package com.jaldara.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds, for code that reports from worker threads. */
public class Await {

	public static void until(Callable<Boolean> condition) throws Exception {
		// Gives up after ten seconds; the final assertion then fails the test instead of the loop
		// spinning forever.
		long end = System.currentTimeMillis() + 10000;
		// Work from other threads reports through main-looper tasks, so the looper is drained
		// before the first check and again after each sleep.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}
}
