/*
 * Checks that UninstallImpl passes removal to the system uninstaller and reports completion only
 * for its own package. A listener records each callback as a string in order. excute starts an
 * ACTION_DELETE activity for the package URI. Two PACKAGE_REMOVED broadcasts follow, and idling
 * the main looper delivers them before the recorded events are compared.
 */
package com.jaldara.lib.installer.uninstall.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UninstallImplTest {

	@Test
	public void startsTheSystemUninstallerAndCompletesOnRemoval() {
		Application app = RuntimeEnvironment.getApplication();
		final List<String> events = new ArrayList<String>();
		UninstallImpl uninstaller = new UninstallImpl(app);
		uninstaller.setListener(new UninstallImpl.AsyncUninstallListener() {
			public void onStart(String packageName, boolean isSilent) { events.add("start " + packageName + " " + isSilent); }
			public void onComplete(String packageName, boolean isSilent) { events.add("complete " + packageName + " " + isSilent); }
			public void onError(String packageName, int errorCode) { events.add("error " + errorCode); }
		});

		uninstaller.excute("com.example.game", false);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		assertEquals("package:com.example.game", started.getDataString());

		// The unrelated removal goes first, so an expected list holding only start and complete
		// shows that it raised no callback.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[start com.example.game false, complete com.example.game false]", events.toString());
	}
}
