package com.jaldara.lib.manager;

/**
 * State of a download task. NULL: no download; WAIT: queued; STARTING: connecting; STARTED:
 * receiving data; STOPED, ERROR: stopped or failed; DOWNLOADED: finished.
 */
public enum DownloadStatus {
	NULL, WAIT, STARTING, STARTED, STOPED, ERROR, DOWNLOADED
}
