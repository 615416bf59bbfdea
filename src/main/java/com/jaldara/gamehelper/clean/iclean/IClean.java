package com.jaldara.gamehelper.clean.iclean;

import com.jaldara.gamehelper.clean.listener.CleanListener;

import java.io.Serializable;
import java.util.List;

/**
 * Deletes the files of a list of items (game data entries or package files) in the background.
 */
public interface IClean extends Serializable {

	void cleanAll(List list);

	void clean(List list);

	/**
	 * A registered listener hears the CleanListener events of each run until it is unregistered.
	 */
	void registerListener(CleanListener listener);

	void unregisterListener(CleanListener listener);

	/** true stops a running clean and any that follow, until stop(false). */
	void stop(boolean stop);

	boolean isEnd();
}
