package com.jaldara.lib.manager;

import android.content.Context;

/**
 * The install manager, one per process.
 */
public class InstallManagerImpl implements InstallManager {

	private static InstallManagerImpl instance;

	public static synchronized InstallManagerImpl getInstance(Context context) {
		if (instance == null) {
			instance = new InstallManagerImpl();
		}
		return instance;
	}
}
