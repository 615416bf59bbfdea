package com.jaldara.lib.savefile.model;

import com.jaldara.lib.savefile.domain.Configuration;
import com.jaldara.lib.savefile.domain.SaveFile;

/**
 * Events of a restore ({@link SaveFileController#unpack}).
 */
public interface SaveFileDecodelistener {

	/**
	 * len is the summed uncompressed size of the sdcard/ and data/ entries.
	 */
	void onUnpacking(long progress, long len);

	/**
	 * Heard before anything on the device is deleted.
	 */
	void onLoadConfig(Configuration configuration);

	void onDecodeComplete(SaveFile sf);

	/** The code is one of BackupError's. */
	void onError(int errorCode);

	void onCancel();
}
