package com.jaldara.gamehelper.installer.adapter;

/**
 * The kind of list a SortBaseAdapter holds.
 */
public enum ListEnum {
	/** Package files whose app is installed. */
	install,
	/** Package files whose app is not installed. */
	uninstall,
	/** Installed apps, to be uninstalled. */
	discharge
}
