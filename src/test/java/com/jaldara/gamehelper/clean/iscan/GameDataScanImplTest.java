/*
 * Checks that GameDataScanImpl.hasData looks up a package in the saved dictionary and reports the
 * data of that package that is on storage. The test writes two files into the package's obb folder
 * and saves a one-item dictionary into the app's files directory. It then expects one absolute
 * path and the summed size for the known package, and null for a package the dictionary lacks.
 */
package com.jaldara.gamehelper.clean.iscan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Environment;

import com.jaldara.gamehelper.clean.domain.GameDataDicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameDataScanImplTest {

	@Test
	public void findsTheDataOnStorageOfAPackageTheDictionaryKnows() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.example.game");
		obb.mkdirs();
		// The two files add up to 1000 + 24 = 1024 bytes, which is the size asserted below.
		Files.write(new File(obb, "main.obb").toPath(), new byte[1000]);
		Files.write(new File(obb, "patch.obb").toPath(), new byte[24]);
		// the dictionary as GameDataDicUtils keeps it, with paths relative to external storage
		GameDataDicItem known = new GameDataDicItem();
		// The package name is set by reflection; the rest of the item is set through its own
		// setter.
		Field packagename = GameDataDicItem.class.getDeclaredField("packagename");
		packagename.setAccessible(true);
		packagename.set(known, "com.example.game");
		// Only the obb folder is created, so the second listed path does not exist on storage.
		known.setDatapaths(new String[] { "Android/obb/com.example.game", "Android/data/com.example.game" });
		// This is the name and place the scan reads the dictionary from, as a serialized list of
		// items.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(app.getFilesDir(), "game_data_dic")));
		out.writeObject(new ArrayList<GameDataDicItem>(Arrays.asList(known)));
		out.close();

		GameDataDicItem found = new GameDataScanImpl().hasData(app, "com.example.game");
		// Only the path that exists comes back, resolved against external storage.
		assertArrayEquals(new String[] { obb.getPath() }, found.getDatapaths());
		assertEquals(1024, found.getSize());
		// A package missing from the dictionary gives null, not an empty item.
		assertNull(new GameDataScanImpl().hasData(app, "com.example.other"));
	}
}
