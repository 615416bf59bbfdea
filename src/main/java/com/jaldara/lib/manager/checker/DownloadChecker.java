package com.jaldara.lib.manager.checker;

import android.content.Context;

import com.jaldara.lib.datainterface.domain.Downloadable;
import com.jaldara.lib.manager.DownloadManager;

/**
 * Asked before a download starts: null lets it start, a status refuses it.
 */
public interface DownloadChecker {

	/**
	 * Runs on the caller of start while the manager's lock is held, so keep it short.
	 */
	CheckErrorStatus check(Context context, Downloadable item, DownloadManager downloadManager);
}
