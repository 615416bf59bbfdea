/*
 * Checks the scanner that walks a storage folder tree for package files, using real .apk files
 * built by Packages. Each test follows the same order: set the context, register a listener, add
 * the root path, then call first() and start(). After that it polls until onScanComplte hands over
 * the result bean. The first test checks that two .apk files at different depths are both found
 * and that a plain file is not counted. The second cancels from inside the progress callback and
 * checks that the completion bean still arrives, holding no packages.
 */
package com.jaldara.gamehelper.installer.scan.packscan;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.jaldara.gamehelper.installer.Packages;
import com.jaldara.gamehelper.installer.bean.InstallPackScanBean;
import com.jaldara.gamehelper.installer.domain.InstallPackage;
import com.jaldara.gamehelper.installer.scan.PackScanListener;
import com.jaldara.lib.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AllDiskPackScanerTest {

	@Test
	public void findsThePackagesInAFolderTree() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File storage = Environment.getExternalStorageDirectory();
		Packages.apk(new File(storage, "a"), "one.apk", "com.example.one", "One");
		Packages.apk(new File(storage, "a/b/c"), "two.apk", "com.example.two", "Two");
		// A file that is not a package sits between the two .apk folders, so the expected count of
		// 2 shows that it is skipped.
		Files.write(new File(storage, "a/b/notes.txt").toPath(), new byte[] { 1 });

		final AtomicReference<InstallPackScanBean> done = new AtomicReference<InstallPackScanBean>();
		AllDiskPackScaner scaner = new AllDiskPackScaner();
		scaner.setContext(RuntimeEnvironment.getApplication());
		scaner.registeListener(new PackScanListener() {
			@Override
			public void onScanComplte(InstallPackScanBean bean) {
				done.set(bean);
			}
		});
		scaner.addScanPath(storage.getPath());
		scaner.first();
		scaner.start();
		// Await.until polls the flag because the scan reports from its own run, not from inside
		// start().
		Await.until(() -> done.get() != null);

		assertEquals(2, done.get().getCount());
		// A TreeSet sorts the names, so the assertion does not depend on the order in which the
		// folders are walked.
		TreeSet<String> found = new TreeSet<String>();
		for (InstallPackage pack : done.get().getPackageList()) {
			found.add(pack.getPackageName());
		}
		assertEquals("[com.example.one, com.example.two]", found.toString());
	}

	@Test
	public void cancelEndsTheWalk() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		Packages.apk(new File(storage, "a"), "one.apk", "com.example.one", "One");
		Packages.apk(new File(storage, "b"), "two.apk", "com.example.two", "Two");

		final AtomicReference<InstallPackScanBean> done = new AtomicReference<InstallPackScanBean>();
		final AllDiskPackScaner scaner = new AllDiskPackScaner();
		scaner.setContext(RuntimeEnvironment.getApplication());
		scaner.registeListener(new PackScanListener() {
			@Override
			public void onScaning(InstallPackScanBean bean) {
				// Cancelling at the first progress report stops the walk before any package is
				// kept, so the completion bean reports a count of 0.
				scaner.cancel();
			}

			@Override
			public void onScanComplte(InstallPackScanBean bean) {
				done.set(bean);
			}
		});
		scaner.addScanPath(storage.getPath());
		scaner.first();
		scaner.start();
		Await.until(() -> done.get() != null);
		assertEquals(0, done.get().getCount());
	}
}
