package com.jaldara.gamehelper.installer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import com.jaldara.gamehelper.clean.domain.GameDataDicItem;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Package files made with aapt, and apps made installed, for the installer and uninstaller tests. */
public class Packages {

	/** An .apk (no code) of the package with the label, in the folder. */
	public static File apk(File dir, String name, String packageName, String label) throws Exception {
		// The folder may not exist yet, and aapt writes both the manifest and the package into it.
		dir.mkdirs();
		File manifest = new File(dir, "AndroidManifest.xml");
		// The package name and label go into the XML as they are, so they must hold no characters
		// that need escaping.
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ packageName + "\" android:versionName=\"1.0\"><application android:label=\"" + label + "\"/></manifest>").getBytes("UTF-8"));
		File apk = new File(dir, name);
		// aapt must be on the PATH and framework-res.apk must be at this path; -I lets aapt
		// resolve the android: attributes.
		Process aapt = new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		// A nonzero exit fails the test here, before any test looks for the missing .apk.
		assertEquals(0, aapt.waitFor());
		// Only the .apk is left in the folder, so folder scans see just the package.
		manifest.delete();
		return apk;
	}

	/** Makes the package an installed user app whose APK is the file. */
	public static void install(String packageName, String label, File apk) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.name = label;
		// The label is set as nonLocalizedLabel, so loadLabel returns it without any resources.
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.publicSourceDir = apk.getPath();
		// Both source paths point at the real file, so its length and contents can be read.
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Makes the game-data dictionary, as GameDataDicUtils keeps it, hold one game. */
	public static void dictionary(String packageName, String title, long size, String... paths) throws Exception {
		GameDataDicItem item = new GameDataDicItem();
		// Only size and paths are set through setters here; the package name and title are written
		// by reflection.
		ReflectionHelpers.setField(item, "packagename", packageName);
		ReflectionHelpers.setField(item, "title", title);
		item.setSize(size);
		item.setDatapaths(paths);
		// The file is overwritten on each call, so the dictionary holds only the latest game,
		// written as an ArrayList.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "game_data_dic")));
		out.writeObject(new ArrayList<GameDataDicItem>(Arrays.asList(item)));
		out.close();
	}
}
