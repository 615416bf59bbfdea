/*
 * Drives InstallActivity and the install dialogs through Robolectric against package files placed
 * on mocked external storage. Before each test, one package file is left uninstalled and another
 * is registered as installed. Each test then waits for the "Scan finished" toast and reads the two
 * page adapters and list views by reflection. Installs are checked by the next started activity. A
 * package is completed by registering it and broadcasting ACTION_PACKAGE_ADDED, which moves it
 * between pages. Rows are built through the adapters and dialog buttons are found by label, so
 * clicks reach the real listeners without any layout pass.
 */
package com.jaldara.gamehelper.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldara.gamehelper.installer.adapter.SortBaseAdapter;
import com.jaldara.gamehelper.installer.bean.InstallPackScanBean;
import com.jaldara.gamehelper.installer.domain.InstallPackage;
import com.jaldara.gamehelper.installer.scan.PackScanListener;
import com.jaldara.gamehelper.installer.scan.packscan.FastPackScaner;
import com.jaldara.lib.Await;
import com.jaldara.lib.utils.PreferencesUtils;
import com.xoxogame.installer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {

	/**
	 * Recreated for every test by fillStorage, as are the three files below.
	 */
	private Application app;
	private File storage;
	private File game;
	private File other;

	@Before
	public void fillStorage() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storage = Environment.getExternalStorageDirectory();
		// Not installed at first, so a scan lists it on the not-installed page.
		game = Packages.apk(new File(storage, "Download"), "game.apk", "com.example.game", "Space Game");
		other = Packages.apk(new File(storage, "games/old"), "other.apk", "com.example.other", "Other Game");
		// Registers the second file's package as installed, which puts it on the installed page.
		Packages.install("com.example.other", "Other Game", other);
	}

	@Test
	public void listsPackagesOnTheirPagesInstallsOneAndDeletesOne() throws Exception {
		// Three bytes are no valid package, so the scan lists this file as broken next to the good
		// one.
		Files.write(new File(storage, "broken.apk").toPath(), new byte[] { 1, 2, 3 });
		InstallActivity activity = scanned();
		SortBaseAdapter notInstalled = adapter(activity, "uninstallSortAdapter");
		SortBaseAdapter installed = adapter(activity, "installedSortAdapter");
		assertEquals(2, notInstalled.getCount());
		assertEquals(1, installed.getCount());
		// The info text starts with the count of the not-installed page, two here; the message is
		// its own text.
		assertTrue(info(activity), info(activity).startsWith("2 packages    "));
		ListView list = ReflectionHelpers.getField(activity, "uninstallListView");
		// The order of the two entries is not fixed, so the game's row is the one the broken entry
		// does not hold.
		int gameRow = ((InstallPackage) notInstalled.getDataList().get(0)).isBroken() ? 1 : 0;
		assertEquals("Space Game", text(row(list, gameRow).findViewById(R.id.mzw_installer_listitem_name)));
		assertEquals(View.VISIBLE, row(list, 1 - gameRow).findViewById(R.id.mzw_installer_item_info_broken).getVisibility());

		// A single install opens the system installer with ACTION_VIEW, as asserted below.
		row(list, gameRow).findViewById(R.id.mzw_installer_listitem_operate_btn).performClick();
		Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		Packages.install("com.example.game", "Space Game", game);
		// Package broadcasts are what move an entry from the not-installed page to the installed
		// one.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		Await.until(() -> installed.getCount() == 2);
		assertEquals(1, notInstalled.getCount());
		// The installed page's total is the sum of both file lengths once the game has moved over.
		assertEquals(game.length() + other.length(), installed.getTotleSize());
		assertTrue(text(dialog().findViewById(R.id.mzw_dialog_content)).contains("Installation finished"));
		dialogButton("OK").performClick();

		ListView installedList = ReflectionHelpers.getField(activity, "installedListView");
		// The row is found by file path, because the list order is not assumed.
		int otherRow = installed.getDataList().indexOf(pack(other));
		row(installedList, otherRow).findViewById(R.id.mzw_installer_listitem_operate_btn).performClick();
		// Deleting an installed package removes its file and takes its size off the page total.
		dialogButton("Delete").performClick();
		assertFalse(other.exists());
		assertEquals(1, installed.getCount());
		assertEquals(game.length(), installed.getTotleSize());
	}

	@Test
	public void batchModeDeletesAndInstallsTheCheckedOnes() throws Exception {
		File broken = new File(storage, "broken.gpk");
		Files.write(broken.toPath(), new byte[] { 1, 2, 3 });
		InstallActivity activity = scanned();
		SortBaseAdapter notInstalled = adapter(activity, "uninstallSortAdapter");
		SortBaseAdapter installed = adapter(activity, "installedSortAdapter");
		activity.findViewById(R.id.mzw_title_batch_btn).performClick();
		View foot = ReflectionHelpers.getField(activity, "foot_left");
		assertTrue(foot.isShown());
		foot.findViewById(R.id.mzw_installer_foot_delete_btn).performClick();
		// With nothing checked, delete only shows a toast and opens no dialog.
		assertEquals("Check at least one package first", ShadowToast.getTextOfLatestToast());
		assertNull(dialog());

		ListView list = ReflectionHelpers.getField(activity, "uninstallListView");
		int brokenRow = notInstalled.getDataList().indexOf(pack(broken));
		// The other row is clicked twice, checking and then unchecking it, so only the broken row
		// stays checked, hence "1" in the dialog below.
		for (int row : new int[] { 1 - brokenRow, brokenRow, 1 - brokenRow }) {
			row(list, row).findViewById(R.id.mzw_installer_listitem_content_layout).performClick();
		}
		foot.findViewById(R.id.mzw_installer_foot_delete_btn).performClick();
		assertEquals("Delete the 1 checked packages?", text(dialog().findViewById(R.id.mzw_dialog_content)));
		dialogButton("Delete").performClick();
		Await.until(() -> notInstalled.getCount() == 1);
		assertFalse(broken.exists());

		// installing in batch is offered with root only; its button is there all the same
		foot.findViewById(R.id.mzw_installer_foot_checkbox).performClick();
		foot.findViewById(R.id.mzw_installer_foot_install_btn).performClick();
		Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Packages.install("com.example.game", "Space Game", game);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		Await.until(() -> installed.getCount() == 2);
		// Once the last entry has moved, the empty-page view takes the list's place.
		assertEquals(0, notInstalled.getCount());
		assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(activity, "uninstallNone")).getVisibility());
	}

	@Test
	public void scanAppliesTheSavedSortRuleAndTheMenuSavesANewOne() throws Exception {
		// The modification times give the order game (3000000), zebra (2000000), snake (1000000).
		Packages.apk(storage, "zebra.apk", "com.example.zebra", "Zebra Run").setLastModified(2000000);
		Packages.apk(storage, "snake.apk", "com.example.snake", "\u8d2a\u5403\u86c7").setLastModified(1000000);
		game.setLastModified(3000000);
		// Sort rule 2 lists the newest file first, which the first assertion shows.
		PreferencesUtils.savePrefInt(app, "menu_key", 2);
		InstallActivity activity = scanned();
		SortBaseAdapter notInstalled = adapter(activity, "uninstallSortAdapter");
		assertEquals("[Space Game, Zebra Run, \u8d2a\u5403\u86c7]", names(notInstalled));

		activity.findViewById(R.id.mzw_title_sort_btn).performClick();
		activity.findViewById(R.id.mzw_sort_name).performClick();
		// By plain code-point order the escaped name would come last, after "Zebra Run"; the name
		// sort here puts it between the two Latin names.
		assertEquals("[Space Game, \u8d2a\u5403\u86c7, Zebra Run]", names(notInstalled));
		// Choosing the name sort saves rule 4 and closes the menu.
		assertEquals(4, PreferencesUtils.loadPrefInt(app, "menu_key", 0));
		assertFalse(activity.findViewById(R.id.mzw_install_menu).isShown());
	}

	@Test
	public void aLaterVisitShowsTheCachedScan() throws Exception {
		ActivityController<InstallActivity> first = Robolectric.buildActivity(InstallActivity.class).setup();
		Await.until(() -> "Scan finished".equals(ShadowToast.getTextOfLatestToast()));
		// The scan time is saved after the toast, so the test waits for both before leaving.
		Await.until(() -> PreferencesUtils.loadPrefLong(app, "cacheTimeKey", 0) != 0);
		first.pause().stop().destroy();
		// A file added after the first visit must not appear, which proves the second visit uses
		// the cached scan.
		Packages.apk(storage, "new.apk", "com.example.added", "Added Later");

		InstallActivity activity = Robolectric.buildActivity(InstallActivity.class).setup().get();
		assertEquals(1, adapter(activity, "uninstallSortAdapter").getCount());
		assertEquals(1, adapter(activity, "installedSortAdapter").getCount());
	}

	@Test
	public void aFileOpenedFromOutsideShowsTheInstallDialog() throws Exception {
		// A file URI handed over from outside opens the install dialog instead of the package
		// list.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(game));
		Robolectric.buildActivity(InstallActivity.class, view).setup();
		Await.until(() -> dialog() != null && dialog().isShowing());
		assertEquals("Space Game", text(dialog().findViewById(R.id.mzw_dialog_name)));
		assertEquals("Type: APK", text(dialog().findViewById(R.id.mzw_dialog_type)));

		// InstallDialogActivity takes the file from a "path" extra as well as from a view intent's
		// data.
		Intent request = new Intent(app, InstallDialogActivity.class).putExtra("path", game.getPath());
		Robolectric.buildActivity(InstallDialogActivity.class, request).setup();
		Await.until(() -> dialogButton("Install") != null);
		assertEquals("Type: APK", text(dialog().findViewById(R.id.mzw_dialog_type)));
		dialogButton("Install").performClick();
		Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(game.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());

		// A file that does not exist ends the dialog screen with a toast and no dialog.
		Intent missing = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(storage, "gone.apk")));
		InstallDialogActivity failed = Robolectric.buildActivity(InstallDialogActivity.class, missing).setup().get();
		Await.until(failed::isFinishing);
		assertEquals("This package could not be read", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingAFileOpenedFromOutsideEndsTheScreen() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(game));
		InstallActivity activity = Robolectric.buildActivity(InstallActivity.class, view).setup().get();
		Await.until(() -> dialog() != null && dialog().isShowing());
		// Deleting from a dialog opened from outside also ends the screen that hosted it.
		dialogButton("Delete").performClick();
		assertFalse(game.exists());
		assertFalse(dialog().isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anInstallOnASecondVisitReachesTheSystemInstaller() throws Exception {
		ActivityController<InstallActivity> first = Robolectric.buildActivity(InstallActivity.class).setup();
		Await.until(() -> "Scan finished".equals(ShadowToast.getTextOfLatestToast()));
		row(ReflectionHelpers.getField(first.get(), "installedListView"), 0)
				.findViewById(R.id.mzw_installer_listitem_operate_btn).performClick();
		// Row 0 of the installed page is the other package, the only installed one; deleting it
		// leaves only the game.
		dialogButton("Delete").performClick();
		first.pause().stop().destroy();

		InstallActivity second = Robolectric.buildActivity(InstallActivity.class).setup().get();
		// On the second visit, the page is read from cache, so the test waits until the list holds
		// only the game.
		Await.until(() -> adapter(second, "uninstallSortAdapter").getCount() == 1);
		row(ReflectionHelpers.getField(second, "uninstallListView"), 0)
				.findViewById(R.id.mzw_installer_listitem_operate_btn).performClick();
		Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(game.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void leavingTheScreenWhileAGpkIsCopiedGoesOnToTheSystemInstaller() throws Exception {
		File gpk = gpk();
		ActivityController<InstallActivity> screen = Robolectric.buildActivity(InstallActivity.class).setup();
		Await.until(() -> "Scan finished".equals(ShadowToast.getTextOfLatestToast()));
		// The gpk is found by path, since its position among the entries is not fixed.
		int row = adapter(screen.get(), "uninstallSortAdapter").getDataList().indexOf(pack(gpk));
		row(ReflectionHelpers.getField(screen.get(), "uninstallListView"), row)
				.findViewById(R.id.mzw_installer_listitem_operate_btn).performClick();
		// Leaving the screen while the gpk is unpacked must not stop the hand-over to the system
		// installer.
		screen.pause().stop();
		Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The installer gets an apk named after the package from the gpk manifest, not the gpk
		// itself.
		assertEquals("com.example.quest.apk", new File(shadowOf(app).getNextStartedActivity().getData().getPath()).getName());
	}

	@Test
	public void aBatchWithAGpkInstallsEachAndCancelClosesAnEmptyBatch() throws Exception {
		File gpk = gpk();
		InstallActivity activity = scanned();
		activity.findViewById(R.id.mzw_title_batch_btn).performClick();
		View foot = ReflectionHelpers.getField(activity, "foot_left");
		// The checkbox checks every entry, the gpk and the game.
		foot.findViewById(R.id.mzw_installer_foot_checkbox).performClick();
		foot.findViewById(R.id.mzw_installer_foot_install_btn).performClick();
		Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		// A batch installs one package at a time: the gpk first, then the game after its package
		// is added.
		assertEquals("com.example.quest.apk", new File(shadowOf(app).getNextStartedActivity().getData().getPath()).getName());
		Packages.install("com.example.quest", "Quest", gpk);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.quest")));
		Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(game.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());

		InstallDialog empty = new InstallDialog(activity, R.layout.mzw_installer_dialog_simple, null);
		// An empty list with no listener; Cancel must still close the dialog.
		empty.setDialogBatchInstallMode(new ArrayList<InstallPackage>(), null);
		dialogButton("Cancel").performClick();
		assertFalse(empty.isShown());
	}

	@Test
	public void installingOneWhileAnotherRunsInstallsTheChosenOne() throws Exception {
		File zebra = Packages.apk(storage, "zebra.apk", "com.example.zebra", "Zebra Run");
		InstallActivity activity = scanned();
		SortBaseAdapter notInstalled = adapter(activity, "uninstallSortAdapter");
		ListView list = ReflectionHelpers.getField(activity, "uninstallListView");
		// The first install is left running, without an added broadcast, when the second is
		// chosen.
		row(list, notInstalled.getDataList().indexOf(pack(game))).findViewById(R.id.mzw_installer_listitem_operate_btn).performClick();
		Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(game.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
		row(list, notInstalled.getDataList().indexOf(pack(zebra))).findViewById(R.id.mzw_installer_listitem_operate_btn).performClick();
		Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The second click reaches the installer with the zebra file, not the one still pending.
		assertEquals(zebra.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void sortingBySizePutsBrokenPackagesLast() throws Exception {
		File broken = new File(storage, "broken.apk");
		Files.write(broken.toPath(), new byte[] { 1, 2, 3 });
		Packages.apk(storage, "zebra.apk", "com.example.zebra", "Zebra Run");
		InstallActivity activity = scanned();
		List<InstallPackage> packs = adapter(activity, "uninstallSortAdapter").getDataList();
		// Moves the broken entry to the middle, so the sizes are 1, broken, 2 before sorting.
		packs.add(1, packs.remove(packs.indexOf(pack(broken))));
		packs.get(0).setSize(1);
		packs.get(2).setSize(2);
		activity.findViewById(R.id.mzw_title_sort_btn).performClick();
		activity.findViewById(R.id.mzw_sort_size).performClick();
		// The sort gives 2, 1, broken: largest first, with the broken entry last. packs is read
		// again here, so the adapter is expected to reorder this same list.
		assertEquals(2, packs.get(0).getSize());
		assertEquals(1, packs.get(1).getSize());
		assertTrue(packs.get(2).isBroken());
	}

	@Test
	public void anInstallEndingAfterItsScreenClosedLeavesTheDialogClosed() throws Exception {
		Intent request = new Intent(app, InstallDialogActivity.class).putExtra("path", game.getPath());
		ActivityController<InstallDialogActivity> screen = Robolectric.buildActivity(InstallDialogActivity.class, request).setup();
		Await.until(() -> dialog() != null && dialogButton("Install") != null);
		Dialog shown = dialog();
		dialogButton("Install").performClick();
		Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The screen is destroyed while the system installer runs, before the package is added.
		screen.pause().stop().destroy();
		Packages.install("com.example.game", "Space Game", game);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		// Runs the work the broadcast posted to the main thread before checking the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown.isShowing());
	}

	@Test
	public void aScanFromTheStorageRootReportsNoError() throws Exception {
		AtomicBoolean error = new AtomicBoolean();
		AtomicBoolean done = new AtomicBoolean();
		FastPackScaner scaner = new FastPackScaner();
		scaner.setContext(app);
		scaner.registeListener(new PackScanListener() {
			@Override
			public void onScanError(InstallPackScanBean e) {
				error.set(true);
			}

			@Override
			public void onScanComplte(InstallPackScanBean e) {
				done.set(true);
			}
		});
		// first() comes before start(), in the same order as the other scans these tests trigger.
		scaner.first();
		scaner.start();
		// Completion is awaited first; an error could otherwise be reported after the assertion
		// ran.
		Await.until(done::get);
		assertFalse(error.get());
	}

	@Test
	public void pagerContentShowsItsAdapterList() throws Exception {
		InstallActivity activity = scanned();
		SortBaseAdapter notInstalled = adapter(activity, "uninstallSortAdapter");
		ListView list = new ListView(activity);
		list.setId(R.id.mzw_backup_index_listview_content);
		FrameLayout page = new FrameLayout(activity);
		page.addView(list);
		page.setTag(notInstalled);
		// show() takes the adapter from the page's tag and sets it on the list with this id.
		new InstallerPagerViewContent(page, activity).show();
		assertSame(notInstalled, list.getAdapter());
	}

	private File gpk() throws Exception {
		// Gives StatFs lookups on the storage root 100000 total, free and available blocks.
		ShadowStatFs.registerStats(storage, 100000, 100000, 100000);
		File gpk = new File(storage, "quest.gpk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(gpk));
		zip.putNextEntry(new ZipEntry("manifest.properties"));
		// The manifest's package value becomes the name of the apk handed to the installer,
		// com.example.quest.apk.
		zip.write("name=Quest\npackage=com.example.quest\nversionName=2.0\n".getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("game.apk"));
		zip.write(Files.readAllBytes(game.toPath()));
		// A 20000-byte data file under data/, laid out like a path relative to external storage.
		zip.putNextEntry(new ZipEntry("data/Android/obb/com.example.quest/main.obb"));
		zip.write(new byte[20000]);
		zip.close();
		return gpk;
	}

	private InstallActivity scanned() throws Exception {
		InstallActivity activity = Robolectric.buildActivity(InstallActivity.class).setup().get();
		// The toast is the only completion signal the activity gives the tests.
		Await.until(() -> "Scan finished".equals(ShadowToast.getTextOfLatestToast()));
		return activity;
	}

	private static SortBaseAdapter adapter(InstallActivity activity, String field) {
		return ReflectionHelpers.getField(activity, field);
	}

	private static String info(InstallActivity activity) {
		return text((View) ReflectionHelpers.getField(activity, "listTitle"));
	}

	private static InstallPackage pack(File file) {
		// A probe holding only the file's absolute path, used with indexOf on the adapters' lists.
		InstallPackage pack = new InstallPackage();
		pack.setSavePath(file.getAbsolutePath());
		return pack;
	}

	private static String names(SortBaseAdapter adapter) {
		StringBuilder names = new StringBuilder();
		for (Object pack : adapter.getDataList()) {
			names.append(names.length() == 0 ? "[" : ", ").append(((InstallPackage) pack).getName());
		}
		return names.append("]").toString();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Returns null when no button in the bottom bar has this label, so Await can poll for it.
	 */
	private static View dialogButton(String label) {
		ViewGroup bottom = (ViewGroup) dialog().findViewById(R.id.mzw_dialog_bottom);
		for (int i = 0; i < bottom.getChildCount(); i++) {
			// The label is the button's concatenated text, since a button may be a group of text
			// views.
			if (text(bottom.getChildAt(i)).equals(label)) {
				return bottom.getChildAt(i);
			}
		}
		return null;
	}

	/** The texts in the view, depth first. */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	private static View row(ListView list, int position) {
		// Builds the row fresh with no view to reuse, so its listeners are set up without the list
		// laying it out.
		return list.getAdapter().getView(position, null, list);
	}
}
