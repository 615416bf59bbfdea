package com.jaldara.gamehelper.config;

/**
 * The app's online parameters; each is read through MobclickAgent.getConfigParams.
 */
public class OnLineConfig {

	/**
	 * Created eagerly; the private constructor keeps this the only instance.
	 */
	private static final OnLineConfig instance = new OnLineConfig();

	private OnLineConfig() {
	}

	public static OnLineConfig getInstance() {
		return instance;
	}
}
