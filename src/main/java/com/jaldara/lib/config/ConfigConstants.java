package com.jaldara.lib.config;

/**
 * The boolean settings kept by {@link MzwConfig}, each with its storage key and default.
 */
public enum ConfigConstants {

	/** Large downloads wait for Wi-Fi. */
	SETTINGS_DOWNLOAD_ON_WIFI("settings_download_on_wifi", false),
	/** Install without the system installer when root is at hand. */
	SETTINGS_SILENTINSTALL("settings_silentinstall", true),
	/** Bind game data to the external SD card. */
	SETTINGS_EXTERNAL_MOUNT("settings_external_mount", false);

	/**
	 * The preferences key MzwConfig stores under. It must be unique, since getValue returns the
	 * first constant whose key matches.
	 */
	private final String key;
	/**
	 * Returned until a value is saved, and always before init.
	 */
	private final boolean defaultValue;

	ConfigConstants(String key, boolean defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public String getKey() {
		return key;
	}

	public boolean getDefaultValue() {
		return defaultValue;
	}
}
