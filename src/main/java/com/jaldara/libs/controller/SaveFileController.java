/*
 * Contract for backing up, restoring and deleting the remote backup of a save file, with results
 * passed to an AsyncListener typed by T.
 */
package com.jaldara.libs.controller;

import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.libs.controller.listeners.AsyncListener;
import com.jaldara.libs.thread.ThreadingProfile;

import java.util.concurrent.ExecutorService;

/**
 *  备份的Controller
 */
public interface SaveFileController<T>
{
	/**
	 * Interface fields are implicitly static and final, so this executor is fetched from
	 * ThreadingProfile once, when the interface is initialized, and every implementation shares
	 * it.
	 */
	public ExecutorService mExecutorService = ThreadingProfile.getInstance().getmExecutorService();
	
	/**
	 *  备份
	 * @param mSaveFile
	 *            备份的存档
	 */
	void backupSaveFile(final SaveFile mSaveFile, final AsyncListener<T> listener);

	/**
	 * 恢复
	 * @param saveFile
	 */
	void restoreSaveFile(final SaveFile saveFile, final AsyncListener<T> listener);
	/**
	 * 删除远程备份的存档
	 * @param saveFile
	 * @param listener
	 */
	void deleteBackup(SaveFile saveFile, AsyncListener<T> listener);
	/**
	 * 取消备份
	 */
	void cancelBackup();
}
