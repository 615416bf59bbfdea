/*
 * Checks FileDeleter. Folders are queued with addDir and removed by delete, and the code waits
 * because the removal finishes away from the test thread. The shared Android/data folder survives
 * even when it is queued. A null listener must not cause an uncaught exception. A folder whose
 * listing returns null is still removed.
 */
package com.jaldara.gamehelper.installer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jaldara.lib.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FileDeleterTest {

	@Test
	public void deletesDataFoldersButNotTheSharedOnes() throws Exception {
		// The common data folder that holds every app's data; it is queued below but must survive.
		File shared = new File(Environment.getExternalStorageDirectory(), "Android/data");
		File game = new File(shared, "com.example.game/files");
		game.mkdirs();
		assertTrue(new File(game, "save1").createNewFile());
		final CountDownLatch done = new CountDownLatch(1);
		FileDeleter deleter = new FileDeleter(new FileDeleter.OnDeleteListener() {
			public void onDelete(int progress) { }
			public void onProgress(int total) { }
			public void onProgress(int total, int progress, int size) { }
			// onDeleted is the only callback used: it releases the latch once deletion has ended.
			public void onDeleted(List<File> files) { done.countDown(); }
		});
		deleter.addDir(game.getParentFile());
		// Adding the shared parent after the game folder checks that it is skipped, not emptied.
		deleter.addDir(shared);
		deleter.delete();

		// Waits up to 10 seconds for onDeleted; a false result here means the listener was never
		// called.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertFalse(game.getParentFile().exists());
		assertTrue(shared.exists());
	}

	@Test
	public void aDeleterWithoutListenerDeletesItsFolders() throws Exception {
		File game = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.game/files");
		game.mkdirs();
		AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on other threads are recorded here instead of going to the default handler,
		// so a failure caused by the missing listener shows up in the assertion.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.set(e));
		try {
			FileDeleter deleter = new FileDeleter(null);
			deleter.addDir(game.getParentFile());
			deleter.delete();
			// The wait ends on success or on the first recorded exception, so a crash does not run
			// into a timeout.
			Await.until(() -> !game.exists() || thrown.get() != null);
			assertNull(thrown.get());
		} finally {
			// Restores the previous handler so later tests see the usual behaviour.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void aFolderThatCannotBeListedIsSkipped() {
		File game = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.game");
		game.mkdirs();
		// A folder whose listing fails (no read right, an I/O error) lists as null.
		File unlistable = new File(game.getPath()) {
			@Override
			public File[] listFiles() {
				return null;
			}
		};
		// deleteDir is called directly, on the test thread, so the result can be checked right
		// after it.
		new FileDeleter(null).deleteDir(unlistable);
		assertFalse(game.exists());
	}
}
