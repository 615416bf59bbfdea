/*
 * Drives one app start in Robolectric. The optional setup from the system properties runs first,
 * then the activity is set up, an optional click is made, and app time and new threads are let
 * run. Finally the visible texts of the top screen are printed by a depth-first walk of its view
 * tree. If the activity started another one meanwhile, that one is built and printed instead.
 */
package com.xoxogame.installer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldara.server.TestServer;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The host's part when the app is started here: Robolectric launches an activity as Android would
 * and this prints what the screen on top shows. Not part of the test run; started by the README's
 * commands with -Dtest=StartApp and these properties:
 * activity (default: the manifest's launcher), show_savefile (the online parameter),
 * storage (folder used as external storage),
 * install (package=apk path, installed before the start), click (id name of a view to click),
 * wait (milliseconds of app time to let pass, default 3000).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// This must run before anything loads the app's Paths, so that mzw.server points at the
		// in-process server.
		TestServer.get();
		if (System.getProperty("show_savefile") != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences(MobclickAgent.CONFIG_PREFERENCES, Context.MODE_PRIVATE)
					.edit().putString("show_savefile", System.getProperty("show_savefile")).commit();
		}
		String storage = System.getProperty("storage");
		if (storage != null) {
			new File(storage).mkdirs();
			ShadowEnvironment.setExternalStorageDirectory(new File(storage).getAbsoluteFile().toPath());
		}
		String install = System.getProperty("install");
		if (install != null) {
			// The limit of 2 lets the APK path itself contain '=': "a.b=/x=1.apk" gives package
			// a.b and path /x=1.apk. A value with no '=' fails at parts[1].
			String[] parts = install.split("=", 2);
			PackageInfo info = new PackageInfo();
			info.packageName = parts[0];
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = parts[0];
			info.applicationInfo.sourceDir = new File(parts[1]).getAbsolutePath();
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		String activity = System.getProperty("activity");
		if (activity == null) {
			// The first launcher activity of the app's own package is used; if the query finds
			// none, get(0) throws.
			intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
			activity = launcher.activityInfo.name;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(activity);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		// The set is taken after setup, so threads started during setup are not joined below.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		String click = System.getProperty("click");
		if (click != null) {
			Activity top = controller.get();
			int id = top.getResources().getIdentifier(click, "id", top.getPackageName());
			top.findViewById(id).performClick();
		}
		long wait = Long.parseLong(System.getProperty("wait", "3000"));
		// The main looper's clock advances by wait milliseconds, running the tasks due. After
		// that, each new thread is given up to wait milliseconds more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(wait);
			}
		}
		// Runs whatever the finished threads posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		Activity top = controller.get();
		// Only one step is followed, and an intent without a component leaves the first activity
		// as the one printed.
		if (next != null && next.getComponent() != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> nextType = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			top = Robolectric.buildActivity(nextType, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== screen: " + top.getClass().getName());
		print(top.getWindow().getDecorView());
	}

	/**
	 * An invisible or gone view is skipped together with all its children. Buttons and edit fields
	 * are printed too, because they are TextViews.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
