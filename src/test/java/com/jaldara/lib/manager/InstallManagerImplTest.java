/*
 * Tests the singleton InstallManagerImpl on real APK and GPK files. makePackages writes a
 * manifest, builds an APK from it by running aapt, and registers a Recorder that appends one word
 * per listener callback to events. gpk() wraps that APK, a properties manifest and one
 * uncompressed data entry into a zip. The install tests call install, wait with Await.until, which
 * idles the main looper until the expected event appears, and then compare the event order, the
 * copied data, the started activity and the bean's progress.
 */
package com.jaldara.lib.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.jaldara.lib.Await;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.installer.newgpk.NewInstallListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InstallManagerImplTest {

	private Application app;
	private File storage;
	private File apk;
	private InstallManagerImpl manager;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void makePackages() throws Exception {
		app = RuntimeEnvironment.getApplication();
		storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		File manifest = new File(storage, "AndroidManifest.xml");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"com.example.game\" android:versionCode=\"3\" android:versionName=\"1.5\">"
				+ "<application android:label=\"Space Game\"/></manifest>").getBytes("UTF-8"));
		apk = new File(storage, "game.apk");
		// Setup fails unless the aapt tool is on the path and the framework resource APK exists at
		// this location, because a non-zero exit code fails the assertion below.
		Process aapt = new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		manager = InstallManagerImpl.getInstance(app);
		manager.registerListener(new Recorder());
	}

	@Test
	public void parsesApkAndGpkAndRejectsBrokenFiles() throws Exception {
		// parseGPK also accepts a plain APK; the label, version name and package come from the
		// built manifest, and the size equals the file length.
		Mainifest fromApk = manager.parseGPK(bean(apk));
		assertEquals("Space Game", fromApk.getAppName());
		assertEquals("1.5", fromApk.getVersionName());
		assertEquals("com.example.game", fromApk.getPackageName());
		assertEquals(apk.length(), fromApk.getAppSize());

		// A GPK built from the same APK and properties must yield the same name, version and
		// package.
		Mainifest fromGpk = manager.parseGPK(bean(gpk("data/Android/obb/com.example.game/main.obb", new byte[10])));
		assertEquals("Space Game", fromGpk.getAppName());
		assertEquals("1.5", fromGpk.getVersionName());
		assertEquals("com.example.game", fromGpk.getPackageName());

		File broken = new File(storage, "broken.gpk");
		Files.write(broken.toPath(), new byte[] { 1, 2, 3 });
		// Three bytes form a valid archive for neither extension, so parseGPK returns null for
		// both instead of throwing.
		assertNull(manager.parseGPK(bean(broken)));
		File brokenApk = new File(storage, "broken.apk");
		Files.write(brokenApk.toPath(), new byte[] { 1, 2, 3 });
		assertNull(manager.parseGPK(bean(brokenApk)));
	}

	@Test
	public void installingGpkCopiesDataAndStartsSystemInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(storage, 100000, 100000, 100000);
		byte[] data = new byte[300000];
		// One non-zero byte keeps an all-zero or missing copy from passing the byte comparison.
		data[7] = 42;
		final ManagerBean bean = bean(gpk("data/Android/obb/com.example.game/main.obb", data));
		manager.install(bean);
		Await.until(() -> events.contains("launch"));

		// The entry's leading data/ is dropped and the rest is placed under external storage, so
		// data/Android/obb/... lands at storage/Android/obb/....
		assertArrayEquals(data, Files.readAllBytes(new File(storage, "Android/obb/com.example.game/main.obb").toPath()));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The installer intent points at an extracted APK file whose bytes must equal those of the
		// APK that was put into the GPK.
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(started.getData().getPath()).toPath()));
		// Once the copy is done, the progress recorded on the bean equals its total length.
		assertEquals(bean.getPreviousLen(), bean.getPreviousProgress());

		// The install finishes with success only after this PACKAGE_ADDED broadcast for the
		// package.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		Await.until(() -> events.contains("success"));
		// The regex folds any run of progress events into one, so the comparison does not depend
		// on how many progress callbacks the copy produced.
		assertEquals("[load, prepare false, verified, progress, install, launch, success]", events.toString().replaceAll("(progress, )+", "progress, "));
		assertFalse(manager.isRunning(bean));
	}

	@Test
	public void notEnoughSpaceStopsBeforeCopying() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With the free-block figures this low, the 300000-byte entry does not fit; the manager
		// reports 1009, and the obb directory is never created.
		ShadowStatFs.registerStats(storage, 100000, 10, 10);
		manager.install(bean(gpk("data/Android/obb/com.example.game/main.obb", new byte[300000])));
		Await.until(() -> events.contains("error 1009"));
		assertFalse(new File(storage, "Android/obb/com.example.game").exists());
	}

	@Test
	public void damagedDataIsReported() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File gpk = gpk("data/Android/obb/com.example.game/main.obb", "MARKER".getBytes("UTF-8"));
		byte[] bytes = Files.readAllBytes(gpk.toPath());
		// ISO-8859-1 maps each byte to one char, so the index found is the byte offset. Because
		// the entry is stored uncompressed, the marker appears as plain bytes, and overwriting one
		// of them breaks the data while the CRC recorded for the entry stays the same, which leads
		// to 1003.
		bytes[new String(bytes, "ISO-8859-1").indexOf("MARKER")] = 'X';
		Files.write(gpk.toPath(), bytes);
		manager.install(bean(gpk));
		Await.until(() -> events.contains("error 1003"));
	}

	@Test
	public void stopWhileTheSystemInstallerRunsCancels() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A plain APK needs no data copy, so the manager reaches the system installer step
		// directly.
		ManagerBean bean = bean(apk);
		manager.install(bean);
		Await.until(() -> events.contains("launch"));
		// stop while waiting on the system installer must make cancel the last recorded event and
		// leave the bean no longer running.
		manager.stop(bean);
		assertEquals("cancel", events.get(events.size() - 1));
		assertFalse(manager.isRunning(bean));
	}

	/** A .gpk with the APK and one data file, stored uncompressed. */
	private File gpk(String dataEntry, byte[] data) throws Exception {
		File gpk = new File(storage, "game.gpk");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(gpk));
		out.putNextEntry(new ZipEntry("manifest.properties"));
		out.write("name=Space Game\npackage=com.example.game\nversionName=1.5\n".getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("game.apk"));
		out.write(Files.readAllBytes(apk.toPath()));
		// ZipOutputStream requires the size and CRC of a STORED entry to be set before
		// putNextEntry, which is why the CRC is computed from the data up front.
		ZipEntry entry = new ZipEntry(dataEntry);
		CRC32 crc = new CRC32();
		crc.update(data);
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(data.length);
		entry.setCrc(crc.getValue());
		out.putNextEntry(entry);
		out.write(data);
		out.close();
		return gpk;
	}

	/**
	 * The file is passed only through the GameItem's save path, which is what parseGPK and install
	 * read in these tests.
	 */
	private static ManagerBean bean(File file) {
		GameItem item = new GameItem();
		item.setSavePath(file.getPath());
		return new ManagerBean(1, DownloadStatus.NULL, item);
	}

	private class Recorder implements NewInstallListener<ManagerBean> {
		public void onLoadAttributes(ManagerBean bean, Mainifest mainifest, String packageName) { events.add("load"); }
		public void onPrepare(Boolean showInstall, ManagerBean bean) { events.add("prepare " + showInstall); }
		public void verifyComplete(ManagerBean bean) { events.add("verified"); }
		public void onProgress(Long proLen, Long total, Long currentLen, Long totalCurrentLen, ManagerBean bean) { events.add("progress"); }
		public void onInstallApk(ManagerBean bean) { events.add("install"); }
		public void onLaunchSystemInstall(ManagerBean bean) { events.add("launch"); }
		public boolean continueProcess() { return false; }
		public void onSuccess(ManagerBean bean, Boolean showInstall) { events.add("success"); }
		public void onError(Integer errorCode, Throwable t, ManagerBean bean) { events.add("error " + errorCode); }
		public void onCancel(ManagerBean bean) { events.add("cancel"); }
		public void notifyData() { }
	}
}
