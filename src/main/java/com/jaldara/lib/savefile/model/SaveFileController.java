package com.jaldara.lib.savefile.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.jaldara.lib.savefile.domain.Configuration;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.savefile.options.ModelOptions;
import com.jaldara.lib.utils.FileUtils;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.RootUtils;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The save-file engine: backs up a game's data into a .gsv file and restores it. A .gsv file is a
 * zip archive holding:
 * <ul>
 * <li>description.properties, the {@link Configuration} (game and save description);</li>
 * <li>icon.png, the game's icon, when the game was installed;</li>
 * <li>sdcard/&lt;path&gt;, the files of the game's external data folder,
 * &lt;external storage&gt;/Android/data/&lt;package&gt;;</li>
 * <li>data/&lt;path&gt;, the files of its internal data folder, /data/data/&lt;package&gt;, which
 * only root can read and write.</li>
 * </ul>
 * The saved file's md5 is its key.
 */
public class SaveFileController {

	/**
	 * Entry-name prefixes; the trailing slash keeps "sdcard/" apart from an entry such as
	 * "sdcardx".
	 */
	private static final String SDCARD = "sdcard/";
	private static final String DATA = "data/";
	private static final String ICON = "icon.png";

	/** Type of a backup in the local folder, as SaveFileDaoImp.readGsvFile gives it. */
	private static final int TYPE_LOCAL = -3;

	/**
	 * Codes passed to the listeners' onError.
	 */
	private static final int NO_ROOT = -1001;
	private static final int CHMOD = -1003;
	private static final int SDCARD_UNMOUNTED = -1004;
	private static final int DATAPATH_NOT_FOUND = -1005;
	private static final int CONFIGURATION = -1006;
	private static final int NO_FILE = -1007;
	private static final int OTHER = -4001;
	private static final int ZIP = -8886;

	private final ModelOptions options;

	/**
	 * Read by copy on every buffer, so a cancel from another thread takes effect within 8 KB.
	 */
	private volatile boolean canceled;

	private volatile boolean error;

	public SaveFileController(ModelOptions opts) {
		this.options = opts;
	}

	/** Stops the running pack or unpack, which then reports onCancel. */
	public void cancel() {
		canceled = true;
	}

	/**
	 * pack and unpack never reset this; clear it before reusing the controller, or the next copy
	 * stops at once.
	 */
	protected void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	protected void setError(boolean error) {
		this.error = error;
	}

	/**
	 * Backs up the data of saveFile's package into a new .gsv file. On success the save file holds
	 * the game's description, the file's path, size and md5, and the local backup type.
	 */
	public void pack(SaveFile saveFile, Context context, final SaveFileEncodelistener listener) {
		if (!GeneralUtils.isSDCardMouted()) {
			fail(listener, SDCARD_UNMOUNTED);
			return;
		}
		String packageName = saveFile.getPackageName();
		// Scratch copy of /data/data; pack and unpack share this folder and each deletes it at the
		// end, so the two must not run at the same time.
		File tmp = new File(context.getCacheDir(), "gsv");
		File out = null;
		try {
			byte[] icon = describe(saveFile, context);
			listener.onInitConfig();
			Map<String, File> entries = new LinkedHashMap<String, File>();
			collect(externalDir(packageName), SDCARD, entries);
			if (RootUtils.haveRoot()) {
				// Cleared first so files left by an earlier run are not packed.
				FileUtils.deleteFile(tmp);
				tmp.mkdirs();
				// Root copies the internal data into the cache and makes it world-readable, so
				// this process can open it with FileInputStream.
				if (!root("cp -r /data/data/" + packageName + "/. " + tmp + " && chmod -R 777 " + tmp)) {
					fail(listener, CHMOD);
					return;
				}
				collect(tmp, DATA, entries);
			}
			if (entries.isEmpty()) {
				// Nothing was found: without root only the external folder can be read, so
				// NO_ROOT; with root both folders were empty.
				fail(listener, RootUtils.haveRoot() ? DATAPATH_NOT_FOUND : NO_ROOT);
				return;
			}
			// Sum of the data file sizes, the max of onPacking; the description and icon are not
			// counted.
			long len = 0;
			for (File file : entries.values()) {
				len += file.length();
			}
			File dir = new File(options.backupPath, packageName);
			dir.mkdirs();
			out = new File(dir, System.currentTimeMillis() + ".gsv");
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// The digest sees every byte written to the file, so after close it is the md5 of the
			// whole .gsv, the same value loadSaveFile computes.
			ZipOutputStream zip = new ZipOutputStream(new DigestOutputStream(new FileOutputStream(out), md5));
			try {
				// unpack and loadSaveFile find the description by name, not by position.
				zip.putNextEntry(new ZipEntry(Configuration.ENTRY));
				new Configuration(saveFile).write(zip);
				if (icon != null) {
					zip.putNextEntry(new ZipEntry(ICON));
					zip.write(icon);
				}
				Progress progress = new Progress() {
					@Override
					public void on(long done, long len) {
						listener.onPacking(done, len);
					}
				};
				long done = 0;
				for (Map.Entry<String, File> entry : entries.entrySet()) {
					zip.putNextEntry(new ZipEntry(entry.getKey()));
					InputStream in = new FileInputStream(entry.getValue());
					try {
						done = copy(in, zip, done, len, progress);
					} finally {
						in.close();
					}
				}
			} finally {
				// Closing writes the zip's central directory; the md5 is complete only after this.
				zip.close();
			}
			saveFile.setLocalPath(out.getAbsolutePath());
			saveFile.setSize(out.length());
			saveFile.setMd5(hex(md5));
			saveFile.setTaskType(TYPE_LOCAL);
			if (icon != null) {
				// Cached under the file's md5, so loadSaveFile gives the same path when it later
				// reads this file.
				saveFile.setIconCachePath(cacheIcon(new ByteArrayInputStream(icon), saveFile.getMd5()));
			}
			listener.onComplete(saveFile);
		} catch (CancellationException e) {
			// A canceled backup leaves no partial file.
			out.delete();
			listener.onCancel();
		} catch (IOException e) {
			e.printStackTrace();
			if (out != null) {
				out.delete();
			}
			fail(listener, ZIP);
		} catch (Exception e) {
			e.printStackTrace();
			fail(listener, OTHER);
		} finally {
			// Runs on every outcome, so the root copy of the internal data never outlives the
			// call.
			FileUtils.deleteFile(tmp);
		}
	}

	/** Fills in the installed game's name and version, the device and the time; returns its icon. */
	private byte[] describe(SaveFile saveFile, Context context) {
		saveFile.setModel(Build.MODEL);
		saveFile.setDateTimeMillis(System.currentTimeMillis());
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(saveFile.getPackageName(), 0);
			saveFile.setAppName(info.applicationInfo.loadLabel(pm).toString());
			saveFile.setVersionName(info.versionName);
			saveFile.setVersionCode(info.versionCode);
			// Stored as icon.png when the game is installed.
			return IoUtils.convertDrawable(info.applicationInfo.loadIcon(pm));
		} catch (PackageManager.NameNotFoundException e) {
			// A game that is no longer installed keeps its data, which is still backed up.
			return null;
		}
	}

	/**
	 * Restores the .gsv file at saveFile's local path: the game's data folders are replaced by the
	 * archive's files.
	 */
	public void unpack(SaveFile saveFile, Context context, final SaveFileDecodelistener listener) {
		if (!GeneralUtils.isSDCardMouted()) {
			fail(listener, SDCARD_UNMOUNTED);
			return;
		}
		File gsv = new File(saveFile.getLocalPath());
		if (!gsv.isFile()) {
			fail(listener, NO_FILE);
			return;
		}
		File tmp = new File(context.getCacheDir(), "gsv");
		try {
			ZipFile zip = new ZipFile(gsv);
			try {
				ZipEntry description = zip.getEntry(Configuration.ENTRY);
				// Without a valid description the archive is refused before anything is deleted.
				Configuration configuration = description == null ? null : Configuration.read(zip.getInputStream(description));
				if (configuration == null) {
					fail(listener, CONFIGURATION);
					return;
				}
				listener.onLoadConfig(configuration);
				String packageName = configuration.getPackageName();
				long len = 0;
				boolean external = false;
				boolean internal = false;
				// First pass only measures: which folders the archive holds and the uncompressed
				// total for onUnpacking. getSize is -1 when unknown, which lowers the total.
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = e.nextElement();
					external |= entry.getName().startsWith(SDCARD);
					internal |= entry.getName().startsWith(DATA);
					if (entry.getName().startsWith(SDCARD) || entry.getName().startsWith(DATA)) {
						len += entry.getSize();
					}
				}
				// Checked before deleting anything, so a restore that could not write /data/data
				// leaves the external folder as it was.
				if (internal && !RootUtils.haveRoot()) {
					fail(listener, NO_ROOT);
					return;
				}
				File externalDir = externalDir(packageName);
				// Wiped only when the archive holds external files; the restore replaces the
				// folder rather than merging into it.
				if (external) {
					FileUtils.deleteFile(externalDir);
				}
				FileUtils.deleteFile(tmp);
				Progress progress = new Progress() {
					@Override
					public void on(long done, long len) {
						listener.onUnpacking(done, len);
					}
				};
				long done = 0;
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = e.nextElement();
					String name = entry.getName();
					File target;
					// Folders are made per file, so directory entries are skipped; names holding
					// ".." are skipped so no file lands above externalDir or tmp.
					if (entry.isDirectory() || name.contains("..")) {
						continue;
					} else if (name.startsWith(SDCARD)) {
						target = new File(externalDir, name.substring(SDCARD.length()));
					} else if (name.startsWith(DATA)) {
						target = new File(tmp, name.substring(DATA.length()));
					} else {
						// Entries outside the two prefixes, such as the description and the icon,
						// are not restored.
						continue;
					}
					target.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(target);
					try {
						done = copy(in, out, done, len, progress);
					} finally {
						out.close();
						in.close();
					}
				}
				// Internal files wait in tmp; root copies them into place and hands them to the
				// game's uid so the game can open them. getApplicationInfo throws for a package
				// that is not installed, which ends in OTHER.
				if (internal) {
					int uid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
					String data = "/data/data/" + packageName;
					if (!root("cp -r " + tmp + "/. " + data + " && chown -R " + uid + ":" + uid + " " + data)) {
						fail(listener, CHMOD);
						return;
					}
				}
			} finally {
				zip.close();
			}
			listener.onDecodeComplete(saveFile);
		} catch (CancellationException e) {
			listener.onCancel();
		} catch (IOException e) {
			e.printStackTrace();
			fail(listener, ZIP);
		} catch (Exception e) {
			e.printStackTrace();
			fail(listener, OTHER);
		} finally {
			FileUtils.deleteFile(tmp);
		}
	}

	/**
	 * The package's latest external data: its size and the time of its newest file; null when it has
	 * none. (The internal data needs root to be read.)
	 */
	public SaveFile scanLastData(String packageName) {
		Map<String, File> entries = new LinkedHashMap<String, File>();
		collect(externalDir(packageName), SDCARD, entries);
		if (entries.isEmpty()) {
			return null;
		}
		SaveFile sf = new SaveFile();
		sf.setPackageName(packageName);
		for (File file : entries.values()) {
			sf.setSize(sf.getSize() + file.length());
			// Size is the sum and the time the newest lastModified: files of 10 and 20 bytes give
			// 30.
			sf.setDateTimeMillis(Math.max(sf.getDateTimeMillis(), file.lastModified()));
		}
		return sf;
	}

	/**
	 * Reads the .gsv file at sf's local path into sf: its description, size, md5 and cached icon.
	 * Returns null when the file has no valid description.
	 */
	public SaveFile loadSaveFile(SaveFile sf) throws IOException, NoSuchAlgorithmException {
		File file = new File(sf.getLocalPath());
		ZipFile zip = new ZipFile(file);
		try {
			ZipEntry description = zip.getEntry(Configuration.ENTRY);
			Configuration configuration = description == null ? null : Configuration.read(zip.getInputStream(description));
			if (configuration == null) {
				return null;
			}
			configuration.fill(sf);
			// The md5 of the whole file, the same value pack computed while writing.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					md5.update(buffer, 0, count);
				}
			} finally {
				in.close();
			}
			sf.setSize(file.length());
			sf.setMd5(hex(md5));
			ZipEntry icon = zip.getEntry(ICON);
			if (icon != null) {
				sf.setIconCachePath(cacheIcon(zip.getInputStream(icon), sf.getMd5()));
			}
			return sf;
		} finally {
			zip.close();
		}
	}

	private String cacheIcon(InputStream icon, String md5) throws IOException {
		File file = new File(options.iconPath, md5 + ".png");
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			IoUtils.copyStream(icon, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	private static File externalDir(String packageName) {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName);
	}

	/** Adds the files under dir as entries named prefix + their path below dir. */
	private static void collect(File dir, String prefix, Map<String, File> entries) {
		// listFiles is null for a missing or unreadable folder, which adds nothing.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				collect(file, prefix + file.getName() + "/", entries);
			} else {
				// Only files become entries, so empty folders are not kept.
				entries.put(prefix + file.getName(), file);
			}
		}
	}

	/** Copies in to out, reporting the running total; a cancel stops it with CancellationException. */
	private long copy(InputStream in, OutputStream out, long done, long len, Progress progress) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		// The cancel is checked once per buffer, before that buffer is written.
		while ((count = in.read(buffer)) != -1) {
			if (canceled) {
				throw new CancellationException();
			}
			out.write(buffer, 0, count);
			done += count;
			progress.on(done, len);
		}
		return done;
	}

	private interface Progress {
		void on(long done, long len);
	}

	private static boolean root(String command) throws IOException, InterruptedException {
		// True only when su exits with 0; the command runs in one su shell, so && stops at the
		// first failing step.
		return Runtime.getRuntime().exec(new String[] { "su", "-c", command }).waitFor() == 0;
	}

	private static String hex(MessageDigest md5) {
		// %032x keeps leading zeros: a digest starting with a zero byte still gives 32 hex digits.
		return String.format("%032x", new BigInteger(1, md5.digest()));
	}

	private void fail(SaveFileEncodelistener listener, int code) {
		// The flag is set before the listener hears of the failure.
		error = true;
		listener.onError(code);
	}

	private void fail(SaveFileDecodelistener listener, int code) {
		error = true;
		listener.onError(code);
	}
}
