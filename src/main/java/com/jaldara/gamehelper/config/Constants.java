package com.jaldara.gamehelper.config;

import com.jaldara.lib.utils.constants.Paths;

/**
 * App-wide constants.
 */
public class Constants {

	/** The market app that game downloads are handed to. */
	public static final String jaldara_package = "com.jaldara.market";

	/** The folder of the server's save-file requests; each DAO adds its file name. */
	public static final String SAVEFILE_URL = Paths.PATH_PREFIX_GENERAL + "/mzwhelper/savefile/";
}
