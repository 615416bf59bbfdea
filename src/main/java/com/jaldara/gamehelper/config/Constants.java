package com.jaldara.gamehelper.config;

/**
 * App-wide constants.
 */
public class Constants {

	/** The market app that game downloads are handed to. */
	public static final String jaldara_package = "com.jaldara.market";
}
