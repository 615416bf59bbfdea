/*
 * Drives backup, restore and delete of a game's external save folder through the controller and
 * DAO that ControllerFactory hands out, plus the direct .gsv import of the local controller.
 * Before each test, Sessions.start resets the app's static state and a game is installed whose
 * files folder holds save.dat with "level=3". Each call passes an Events listener that logs
 * callbacks as words. Sessions.await then pumps the main looper until the listener is done, and
 * the log string is compared with the expected callback sequence.
 */
package com.jaldara.gamehelper.savefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.libs.controller.SaveFileController;
import com.jaldara.libs.controller.impl.LocalSaveFileControllerImp;
import com.jaldara.libs.controller.listeners.AsyncBeanInfo;
import com.jaldara.libs.controller.listeners.AsyncListener;
import com.jaldara.libs.controller.listeners.AsyncListener2;
import com.jaldara.libs.dao.R;
import com.jaldara.libs.dao.SaveFileDao;
import com.jaldara.libs.db.provider.SaveFileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveFileBackupTest {

	private static final String GAME = "com.example.game";

	private File saves;

	@Before
	public void startSession() throws Exception {
		Sessions.start();
		// The save folder sits under the game's Android/data path on the mounted external storage,
		// which is where the backup reads from and the restore writes to.
		saves = new File(Environment.getExternalStorageDirectory(), "Android/data/" + GAME + "/files");
		saves.mkdirs();
		write(new File(saves, "save.dat"), "level=3");
		PackageInfo info = new PackageInfo();
		info.packageName = GAME;
		info.versionName = "1.2";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = GAME;
		info.applicationInfo.nonLocalizedLabel = "Example Game";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void backupRestoreAndDelete() throws Exception {
		SaveFileController<SaveFile> controller = ControllerFactory.getInstance().getSaveFileController();
		SaveFileDao dao = ControllerFactory.getInstance().getSaveFileDao();
		SaveFile sf = new SaveFile();
		sf.setPackageName(GAME);
		sf.setDescription("before the boss");

		Events backup = run(controller, "backup", sf);
		// The number of progress callbacks varies, so runs of "loading " are collapsed into one.
		// For example, "start init loading loading loading success" becomes "start init loading
		// success".
		assertEquals("start init loading success", backup.log.toString().replaceAll("(loading )+", "loading "));
		// The backup fills sf's local path and md5, which later steps use to find the archive and
		// its record.
		File gsv = new File(sf.getLocalPath());
		assertTrue(gsv.isFile() && gsv.getName().endsWith(".gsv"));
		// Scanning the local folder reads the .gsv back into a record.
		List<SaveFile> records = dao.queryAllBackup(true);
		assertEquals(1, records.size());
		assertEquals(sf.getMd5(), records.get(0).getMd5());
		assertEquals("before the boss", records.get(0).getDescription());
		assertEquals("Example Game", records.get(0).getAppName());
		assertTrue(new File(records.get(0).getIconCachePath()).isFile());

		// The saved file is changed and a new file is added after the backup. Restore is expected
		// to bring back "level=3" and to remove later.dat, so it replaces the folder's contents
		// rather than merging into them.
		write(new File(saves, "save.dat"), "level=9");
		write(new File(saves, "later.dat"), "x");
		assertTrue(run(controller, "restore", sf).log.toString().endsWith("success"));
		assertEquals("level=3", new String(Files.readAllBytes(new File(saves, "save.dat").toPath())));
		assertFalse(new File(saves, "later.dat").exists());

		assertTrue(run(controller, "delete", sf).log.toString().endsWith("success"));
		assertFalse(gsv.exists());
		// After delete, no backup record is left, and both the DAO lookup by md5 and the provider
		// lookup return null.
		assertTrue(dao.queryAllBackup().isEmpty());
		// An md5 with no record left gives null.
		assertNull(dao.queryBackFromMd5(sf.getMd5()));
		SaveFileProvider provider = new SaveFileProvider();
		provider.init(RuntimeEnvironment.getApplication(), "download");
		assertNull(provider.query(sf.getMd5()));
	}

	@Test
	public void secondRestoreReportsProgressAgain() throws Exception {
		// The file is 20000 'x' characters, large enough that the restore reports progress. The
		// second restore must log the same sequence, progress included.
		write(new File(saves, "big.dat"), new String(new char[20000]).replace('\0', 'x'));
		SaveFileController<SaveFile> controller = ControllerFactory.getInstance().getSaveFileController();
		SaveFile sf = new SaveFile();
		sf.setPackageName(GAME);
		run(controller, "backup", sf);

		String first = run(controller, "restore", sf).log.toString();
		assertEquals(first, run(controller, "restore", sf).log.toString());
	}

	@Test
	public void backupWithoutReadableDataFails() throws Exception {
		SaveFile sf = new SaveFile();
		sf.setPackageName("com.example.nodata");

		// This package is not installed and has no data folder, so the backup fails after init
		// with the no-root message.
		Events events = run(ControllerFactory.getInstance().getSaveFileController(), "backup", sf);

		String noRoot = RuntimeEnvironment.getApplication().getString(R.string.backup_error_no_root);
		assertEquals("start init failure " + noRoot, events.log.toString());
	}

	@Test
	public void restoreRefusesGsvNamingNoGame() throws Exception {
		SaveFile sf = new SaveFile();
		sf.setLocalPath(gsv("description=no game\n").getPath());

		Events events = run(ControllerFactory.getInstance().getSaveFileController(), "restore", sf);

		String message = RuntimeEnvironment.getApplication().getString(R.string.backup_error_configuration);
		// The archive's description has no packageName, so restore fails straight after start,
		// with no init, and leaves the game's save.dat in place.
		assertEquals("start failure " + message, events.log.toString());
		assertTrue(new File(saves, "save.dat").exists());
	}

	@Test
	public void readGsvImportsAndRefusesCorruptFile() throws Exception {
		File gsv = gsv("packageName=" + GAME + "\ndescription=shared save\n");
		LocalSaveFileControllerImp local = new LocalSaveFileControllerImp();
		Events events = new Events();
		local.setmListener2(events);

		local.readGsv(gsv, DirType.USER);
		Sessions.await(events);

		assertEquals("start success", events.log.toString());
		// The import stores the record so that it can be queried back under this package and type,
		// with the description read from the archive.
		List<SaveFile> stored = ControllerFactory.getInstance().getSaveFileDao().queryBackupFromType(GAME, -5);
		assertEquals(1, stored.size());
		assertEquals("shared save", stored.get(0).getDescription());

		File corrupt = new File(Environment.getExternalStorageDirectory(), "corrupt.gsv");
		// A text file with a .gsv name is not a zip, so readGsv reports failure with the
		// corrupt-file message.
		write(corrupt, "not a zip");
		events = new Events();
		local.setmListener2(events);
		local.readGsv(corrupt, DirType.USER);
		Sessions.await(events);
		assertEquals("start failure 您的存档格式不正确或存档文件已经破损", events.log.toString());
	}

	/**
	 * Picks the controller call by the action word, and any word other than "backup" or "restore"
	 * deletes. Sessions.await returns after 10 s even if nothing finished, so a callback that
	 * never comes shows up as a wrong log in the caller's assertion.
	 */
	private static Events run(SaveFileController<SaveFile> controller, String action, SaveFile sf) throws Exception {
		Events events = new Events();
		if (action.equals("backup")) {
			controller.backupSaveFile(sf, events);
		} else if (action.equals("restore")) {
			controller.restoreSaveFile(sf, events);
		} else {
			controller.deleteBackup(sf, events);
		}
		Sessions.await(events);
		return events;
	}

	/** A .gsv file with that description and one data file of the game. */
	private static File gsv(String description) throws Exception {
		File gsv = new File(Environment.getExternalStorageDirectory(), "shared.gsv");
		// Always writes the same shared.gsv, overwriting any earlier one. The data entry sits
		// under "sdcard/files/" beside description.properties.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(gsv));
		zip.putNextEntry(new ZipEntry("description.properties"));
		zip.write(description.getBytes(StandardCharsets.UTF_8));
		zip.putNextEntry(new ZipEntry("sdcard/files/save.dat"));
		zip.write("level=7".getBytes(StandardCharsets.UTF_8));
		zip.close();
		return gsv;
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Logs the controllers' callbacks; done after success, failure or cancel. */
	private static class Events implements AsyncListener<SaveFile>, AsyncListener2<SaveFile>,
			java.util.concurrent.Callable<Boolean> {

		final StringBuilder log = new StringBuilder();

		boolean done;

		public void onStart() {
			log.append("start");
		}

		public void onLoading(AsyncBeanInfo info) {
			log.append(" loading");
		}

		public void onInitConfig() {
			log.append(" init");
		}

		public void onSuccess(SaveFile sf) {
			log.append(" success");
			done = true;
		}

		public void onSuccess(List<SaveFile> list) {
			log.append(" success");
			done = list.size() == 1;
		}

		public void onFailure(AsyncBeanInfo info) {
			log.append(" failure ").append(info.strMsg);
			done = true;
		}

		public void onCancel() {
			log.append(" cancel");
			done = true;
		}

		public Boolean call() {
			return done;
		}
	}
}
