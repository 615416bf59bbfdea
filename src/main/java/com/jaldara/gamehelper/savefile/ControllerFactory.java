/*
 * Lazily hands out one shared save-file DAO and one shared save-file controller from a single
 * factory instance. Each getter is synchronized, so concurrent first calls still create only one
 * object.
 */
package com.jaldara.gamehelper.savefile;

import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.libs.controller.SaveFileController;
import com.jaldara.libs.controller.impl.SaveFileControllerImp;
import com.jaldara.libs.dao.SaveFileDao;
import com.jaldara.libs.dao.impl.SaveFileDaoImp;

public class ControllerFactory {

	private SaveFileDao saveFileDao = null;

	private SaveFileController<SaveFile> saveFileController = null;

	public static ControllerFactory getInstance() {
		return SingleTonHolder.singleTon;
	}

	private ControllerFactory()
	{

	}


	/**
	 * 获取存档数据操作对象，首次调用时创建，具体看{@link SaveFileDaoImp}
	 * 
	 * @return SaveFileDao 数据操作对象
	 */
	public synchronized SaveFileDao getSaveFileDao()
	{
		if (saveFileDao == null) {
			saveFileDao = new SaveFileDaoImp();
		}
		return saveFileDao;
	}


	/**
	 * 获取存档控制对象，首次调用时创建，具体看{@link SaveFileControllerImp}
	 * 
	 * @return SaveFileController 存档控制对象
	 */
	public synchronized SaveFileController<SaveFile> getSaveFileController()
	{
		if (saveFileController == null) {
			saveFileController = new SaveFileControllerImp();
		}
		return saveFileController;
	}

	/**
	 * The holder class is loaded only on the first getInstance call, so the factory is created
	 * lazily without any extra locking.
	 */
	private static class SingleTonHolder {

		public static ControllerFactory singleTon = new ControllerFactory();
	}
}
