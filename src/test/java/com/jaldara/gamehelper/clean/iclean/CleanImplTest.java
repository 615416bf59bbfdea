/*
 * Tests CleanImpl on real files under Robolectric's external storage: one game-data item with a
 * folder of saves and one package item with an apk. A listener logs each event as a string, so
 * each test compares the exact order of deletes, progress steps and end against the files left on
 * disk.
 */
package com.jaldara.gamehelper.clean.iclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jaldara.gamehelper.clean.domain.GameDataDicItem;
import com.jaldara.gamehelper.clean.listener.CleanListener;
import com.jaldara.gamehelper.installer.domain.InstallPackage;
import com.jaldara.lib.Await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanImplTest {

	/**
	 * Listener events in the order they come, as text.
	 */
	private final List<String> events = new ArrayList<String>();
	private final CleanImpl cleaner = new CleanImpl();
	private File dataDir;
	private File packageFile;
	private List<Object> items;

	@Before
	public void makeFiles() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		dataDir = new File(storage, "Android/data/com.example.game");
		// Creates a nested saves folder holding slot1, so the test sees a depth-first delete.
		new File(dataDir, "saves").mkdirs();
		assertTrue(new File(dataDir, "saves/slot1").createNewFile());
		packageFile = new File(storage, "game.apk");
		assertTrue(packageFile.createNewFile());
		GameDataDicItem data = new GameDataDicItem();
		data.setDatapaths(new String[] { dataDir.getPath() });
		InstallPackage pack = new InstallPackage();
		pack.setSavePath(packageFile.getPath());
		// Two items, so progress counts to 2 and the end reports 2.
		items = Arrays.asList(data, pack);
		cleaner.registerListener(new CleanListener() {
			public void onStart() { events.add("start"); }
			public void onProgress(Object object) { events.add("deleted " + ((File) object).getName()); }
			public void onProgress(Object item, int total, int progress, long size) { events.add(progress + "/" + total); }
			public void onEnd(int total) { events.add("end " + total); }
			public void onError(int code) { events.add("error"); }
		});
	}

	@Test
	public void deletesThePathsOfItsItems() throws Exception {
		cleaner.clean(items);
		Await.until(() -> events.contains("end 2"));
		// Inside the data folder, children go before parents (slot1, saves, then the folder);
		// progress follows each item, and the apk comes last.
		assertEquals("[start, deleted slot1, deleted saves, deleted com.example.game, 1/2, deleted game.apk, 2/2, end 2]", events.toString());
		assertFalse(dataDir.exists());
		assertFalse(packageFile.exists());
	}

	@Test
	public void stopEndsTheCleanAtOnce() throws Exception {
		// The stop is set before clean runs, so no file should be deleted at all.
		cleaner.stop(true);
		cleaner.clean(items);
		// Even a stopped clean still sends end with the full item count.
		Await.until(() -> events.contains("end 2"));
		// "start" may come first: it is sent before the stop is seen.
		assertEquals("end 2", events.get(events.size() - 1));
		assertFalse(events.toString().contains("deleted"));
		assertTrue(dataDir.exists());
		assertTrue(packageFile.exists());
		// Clears the stop flag once the checks have passed.
		cleaner.stop(false);
	}
}
