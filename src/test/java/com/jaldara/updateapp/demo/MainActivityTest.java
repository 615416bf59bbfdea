/*
 * Tests the demo's patch button under Robolectric. Before each test an old APK is copied to
 * external storage from target/resources.ap_ and registered as the installed package
 * com.pixonic.robinson, and the new APK's bytes are derived from it. One test builds a bsdiff
 * patch and expects the click to write exactly the new bytes to 1144.apk. Another clicks with no
 * patch present and expects no output. The third calls PatchClient.applyPatch directly and expects
 * an IOException.
 */
package com.jaldara.updateapp.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.jaldara.updateapp.PatchClient;
import com.jaldara.updateapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private File storage;
	private File oldApk;
	private byte[] newBytes;

	@Before
	public void installOldApk() throws Exception {
		storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		// The old APK is the resource package aapt built; the new one changes and extends it.
		oldApk = new File(storage, "old.apk");
		byte[] oldBytes = Files.readAllBytes(new File("target/resources.ap_").toPath());
		Files.write(oldApk.toPath(), oldBytes);
		// The new APK is the old one plus 300 zero bytes, with every 97th byte XORed with 0x5a, so
		// the patch must carry both changed and appended data; a 1000-byte old file gives 1300 new
		// bytes with 14 flipped (offsets 0 to 1261).
		newBytes = new byte[oldBytes.length + 300];
		System.arraycopy(oldBytes, 0, newBytes, 0, oldBytes.length);
		for (int i = 0; i < newBytes.length; i += 97) {
			newBytes[i] ^= 0x5a;
		}
		PackageInfo info = new PackageInfo();
		info.packageName = "com.pixonic.robinson";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.sourceDir = oldApk.getAbsolutePath();
		// Installing a PackageInfo whose sourceDir is old.apk makes the package manager report
		// that file as this package's APK.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void patchButtonWritesTheNewApk() throws Exception {
		File expected = new File(storage, "expected.apk");
		Files.write(expected.toPath(), newBytes);
		// Starting fails with an IOException if no bsdiff executable is on the PATH, and a
		// non-zero exit fails the assert below.
		Process bsdiff = new ProcessBuilder("bsdiff", oldApk.getPath(), expected.getPath(),
				new File(storage, "1138-1144-diff.patch").getPath()).inheritIO().start();
		assertTrue(bsdiff.waitFor() == 0);

		clickPatch();

		File out = new File(storage, "1144.apk");
		assertTrue(out.exists());
		assertArrayEquals(newBytes, Files.readAllBytes(out.toPath()));
	}

	@Test
	public void missingPatchWritesNothing() throws Exception {
		clickPatch();

		assertFalse(new File(storage, "1144.apk").exists());
	}

	@Test(expected = IOException.class)
	public void aFailedPatchThrows() throws Exception {
		// No patch file is ever created in this test, so applying it has to fail.
		PatchClient.applyPatch(oldApk.getPath(), new File(storage, "1144.apk").getPath(),
				new File(storage, "1138-1144-diff.patch").getPath());
	}

	/** Clicks the demo's button and waits for the thread it starts. */
	private void clickPatch() throws InterruptedException {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The thread set is taken before the click so that only threads appearing afterwards are
		// joined, each for at most 10 seconds.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		assertTrue(activity.findViewById(R.id.button1).performClick());
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(10000);
			}
		}
	}
}
