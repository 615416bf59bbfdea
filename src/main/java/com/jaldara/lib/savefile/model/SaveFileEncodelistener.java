package com.jaldara.lib.savefile.model;

import com.jaldara.lib.savefile.domain.SaveFile;

/**
 * Events of a backup ({@link SaveFileController#pack}).
 */
public interface SaveFileEncodelistener {

	/**
	 * len counts only the data files, not the description or the icon.
	 */
	void onPacking(long progress, long len);

	/**
	 * Called once the description is filled in, before any file is read.
	 */
	void onInitConfig();

	void onComplete(SaveFile sf);

	/** The code is one of BackupError's. */
	void onError(int errorCode);

	void onCancel();
}
