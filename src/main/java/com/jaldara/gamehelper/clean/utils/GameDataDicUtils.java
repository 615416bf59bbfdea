package com.jaldara.gamehelper.clean.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.jaldara.gamehelper.clean.dao.GameDataDao;
import com.jaldara.gamehelper.clean.domain.GameDataDicItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The game-data dictionary kept on the device, in a file whose modified time is the time of the
 * last update from the server.
 */
public class GameDataDicUtils {

	private static final String FILE = "game_data_dic";

	/**
	 * Sets the dao up to ask for what changed since the last update and to merge it into the kept
	 * dictionary, then sends the handler message 0, on which the caller starts the load.
	 */
	public static void initGameDataDic(final Context context, Handler handler, GameDataDao dao) {
		// lastModified is 0 while no dictionary is kept yet. Each merge rewrites the file and so
		// moves this time forward.
		dao.setDatatime(new File(context.getFilesDir(), FILE).lastModified());
		dao.setLoadListener(new GameDataDao.ItemLoadListener() {
			@Override
			public void onLoadStart() {
			}

			@Override
			public void onLoaded(List<GameDataDicItem> list) {
				// merge writes the file, and that write sets the time the next update asks from.
				merge(context, list);
			}

			@Override
			public void onLoadError() {
			}

			@Override
			public void onLoadEmpty() {
			}
		});
		handler.sendEmptyMessage(0);
	}

	/**
	 * The kept entry of the package, or null. The server gives data paths relative to external
	 * storage; the entry returned has them absolute.
	 */
	public static GameDataDicItem hasData(Context context, String packageName) {
		// read deserializes a new list on each call, so making the paths absolute below leaves the
		// kept file as it was.
		for (GameDataDicItem item : read(context)) {
			if (packageName.equals(item.getPackagename())) {
				String[] paths = item.getDatapaths();
				for (int i = 0; i < paths.length; i++) {
					// An empty path stays empty, keeping the no-data marker intact.
					if (!paths[i].isEmpty()) {
						paths[i] = new File(Environment.getExternalStorageDirectory(), paths[i]).getPath();
					}
				}
				return item;
			}
		}
		return null;
	}

	/** A sent entry replaces the kept one of the same package. */
	private static synchronized void merge(Context context, List<GameDataDicItem> list) {
		// Synchronized with read on the class, so no read or other merge runs between this read
		// and the write below.
		List<GameDataDicItem> items = read(context);
		for (GameDataDicItem item : list) {
			// Every kept entry of the package goes, duplicates included. If the sent list names a
			// package twice, the later one wins, as its pass removes the one added before.
			for (Iterator<GameDataDicItem> kept = items.iterator(); kept.hasNext();) {
				if (kept.next().getPackagename().equals(item.getPackagename())) {
					kept.remove();
				}
			}
			items.add(item);
		}
		try {
			// The whole list is rewritten each time.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), FILE)));
			try {
				out.writeObject(items);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// A failed write is only logged.
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private static synchronized List<GameDataDicItem> read(Context context) {
		File file = new File(context.getFilesDir(), FILE);
		if (file.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				try {
					return (List<GameDataDicItem>) in.readObject();
				} finally {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A missing file and one that cannot be read both give an empty dictionary.
		return new ArrayList<GameDataDicItem>();
	}
}
