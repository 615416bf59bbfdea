/*
 * Robolectric tests of the splash and the home screen against the test server. The splash is
 * driven through its lifecycle, then virtual time moves on 2 s; the tests check that it finishes,
 * that it opens IndexActivity whether or not the dictionary loaded, and what the dictionary holds
 * afterwards. The home tests check the save-file row against the online parameter and the screen
 * each row opens.
 */
package com.jaldara.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.jaldara.gamehelper.clean.utils.GameDataDicUtils;
import com.jaldara.gamehelper.installer.InstallActivity;
import com.jaldara.gamehelper.savefile.act.SaveFileActivity;
import com.jaldara.gamehelper.uninstall.UninstallActivity;
import com.jaldara.server.TestServer;
import com.umeng.analytics.MobclickAgent;
import com.xoxogame.installer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The splash loads the game-data dictionary and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartToHomeTest {

	/**
	 * The Robolectric application, also used to read the stored dictionary and to write
	 * preferences.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// Gets the shared test server before each test, so the splash's requests have somewhere to
		// go.
		TestServer.get();
	}

	/** Runs the created splash for its 2 s and returns the intent it started. */
	private Intent runSplash(ActivityController<HelperDreamStartActivity> splash) throws Exception {
		// The caller has already run create; this takes the splash on through the later lifecycle
		// steps until it is visible.
		splash.start().postCreate(null).resume().visible();
		// Hands the splash's dao to TestServer.finish before the clock is moved on.
		TestServer.finish(splash.get().gameDataDao);
		// Moves the main looper forward 2000 ms of virtual time, so posts delayed by up to that
		// long run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(splash.get().isFinishing());
		return shadowOf(splash.get()).getNextStartedActivity();
	}

	@Test
	public void splashLoadsTheDictionaryAndOpensHome() throws Exception {
		Intent next = runSplash(Robolectric.buildActivity(HelperDreamStartActivity.class).create());
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		// A non-null entry for this package shows that the dictionary was stored.
		assertNotNull(GameDataDicUtils.hasData(context, "com.mojang.minecraftpe"));
	}

	@Test
	public void aServerErrorStillReachesHome() throws Exception {
		// The load starts from a message, so the dao can be pointed at a missing page before it runs.
		ActivityController<HelperDreamStartActivity> splash = Robolectric.buildActivity(HelperDreamStartActivity.class).create();
		// Points the dao at a page the server lacks; this works only because the activity has been
		// created but not started.
		splash.get().gameDataDao.setUrl(TestServer.get().getBaseUrl() + "/mzwhelper/gone.php");
		Intent next = runSplash(splash);
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		// After the failed load nothing is stored, yet the home screen still opens.
		assertNull(GameDataDicUtils.hasData(context, "com.mojang.minecraftpe"));
	}

	@Test
	public void backIsConsumedOnTheSplash() {
		HelperDreamStartActivity splash = Robolectric.setupActivity(HelperDreamStartActivity.class);
		// onKeyDown returns true for back, and the splash stays open.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(splash.isFinishing());
	}

	@Test
	public void saveFilesRowFollowsTheOnlineParameter() {
		// With no online parameter stored, the row starts out invisible.
		assertEquals(View.INVISIBLE, home().findViewById(R.id.mzw_main_savefile).getVisibility());
		// Writes show_savefile into MobclickAgent's config preferences; the next call to home
		// builds a new activity that reads it.
		context.getSharedPreferences(MobclickAgent.CONFIG_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString("show_savefile", "true").commit();
		assertEquals(View.VISIBLE, home().findViewById(R.id.mzw_main_savefile).getVisibility());
	}

	@Test
	public void eachRowOpensItsScreen() {
		IndexActivity home = home();
		// rows and screens are parallel arrays: row i must open screens[i].
		int[] rows = { R.id.mzw_main_installer_install, R.id.mzw_main_installer_uninstall, R.id.mzw_main_savefile };
		Class<?>[] screens = { InstallActivity.class, UninstallActivity.class, SaveFileActivity.class };
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
			// only its own click.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private IndexActivity home() {
		IndexActivity home = Robolectric.setupActivity(IndexActivity.class);
		// Runs the tasks pending on the main thread, so the layout is final before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}
}
