package com.jaldara.lib.installer.mount;

import android.content.Context;
import android.os.Environment;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps game data on the removable SD card and binds it over the game's folders on the built-in
 * storage (needs root). The data lies in the folder {@link #MOUNT_DIR} of the SD card, laid out as
 * on the built-in storage: Android/obb/&lt;package&gt; and Android/data/&lt;package&gt;.
 */
public class Mount {

	public static final String MOUNT_DIR = "mzw_mount";

	/**
	 * Relative both to the SD card folder and to the built-in storage.
	 */
	private static final String[] DATA_DIRS = { "Android/obb", "Android/data" };

	private final Context context;

	private final MzwConfig config;

	public Mount(Context context, MzwConfig config) {
		this.context = context;
		this.config = config;
	}

	/**
	 * The folder on the SD card that holds the bound data, or null without an SD card. The card
	 * need not be mounted: on eject it is still read to find what to unbind.
	 */
	public File getMountRoot() {
		SDCardUtils.StorageDriectory exSD = SDCardUtils.getExStorageDirectory(context, false);
		return exSD == null ? null : new File(exSD.getPath(), MOUNT_DIR);
	}

	/** Binds the package's data folders held on the SD card; false when a bind fails. */
	public boolean bind(String packageName) {
		List<String> cmds = new ArrayList<String>();
		for (String dir : DATA_DIRS) {
			File source = new File(getMountRoot(), dir + "/" + packageName);
			if (source.isDirectory()) {
				// The target folder is created first because a bind needs an existing mount point.
				// Paths are single-quoted for the shell.
				String target = quote(new File(Environment.getExternalStorageDirectory(), dir + "/" + packageName).getAbsolutePath());
				cmds.add("mkdir -p " + target);
				cmds.add("mount -o bind " + quote(source.getAbsolutePath()) + " " + target);
			}
		}
		// Nothing to bind counts as success. Otherwise the exit code of the last command, the last
		// mount, decides.
		return cmds.isEmpty() || CmdUtils.execute(cmds) == 0;
	}

	/** Binds every package held on the SD card, when the setting asks for it. */
	public void asyncBindAll() {
		// getValue answers a setting key with a Boolean, so the unboxing holds.
		if (!(Boolean) config.getValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey())) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// Each package runs in its own shell, so a failed bind does not stop the others.
				for (String packageName : packages()) {
					bind(packageName);
				}
			}
		}.start();
	}

	/** Undoes the binds of every package held on the SD card. */
	public void asyncUnbindAll() {
		new Thread() {
			@Override
			public void run() {
				List<String> cmds = new ArrayList<String>();
				for (String packageName : packages()) {
					for (String dir : DATA_DIRS) {
						// Unmounts both folders of every package, bound or not, in one shell whose
						// result is ignored.
						cmds.add("umount " + quote(new File(Environment.getExternalStorageDirectory(), dir + "/" + packageName).getAbsolutePath()));
					}
				}
				CmdUtils.execute(cmds);
			}
		}.start();
	}

	private List<String> packages() {
		List<String> packages = new ArrayList<String>();
		File root = getMountRoot();
		for (String dir : DATA_DIRS) {
			// Collects each name once from either folder. The list is empty without an SD card.
			String[] names = root == null ? null : new File(root, dir).list();
			if (names != null) {
				for (String name : names) {
					if (!packages.contains(name)) {
						packages.add(name);
					}
				}
			}
		}
		return packages;
	}

	private static String quote(String arg) {
		// Example: it's becomes 'it'\''s', which closes the quote, adds an escaped quote and
		// reopens it.
		return "'" + arg.replace("'", "'\\''") + "'";
	}
}
