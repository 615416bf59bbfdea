package com.jaldara.gamehelper.config;

/**
 * Intent extra keys.
 */
public class BundleConstants {

	/** The SaveFile shown by the detail screen. */
	public static final String detailPage = "detailPage";
}
