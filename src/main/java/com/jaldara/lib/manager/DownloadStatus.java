package com.jaldara.lib.manager;

/**
 * The state of one task: NULL no download yet, WAIT queued, STARTING connecting, STARTED receiving
 * data, STOPED stopped, ERROR failed, DOWNLOADED finished.
 */
public enum DownloadStatus {
	/**
	 * Listeners receive the ordinals, so reordering changes the numbers they get.
	 */
	NULL, WAIT, STARTING, STARTED, STOPED, ERROR, DOWNLOADED
}
