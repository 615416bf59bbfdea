package com.jaldara.gamehelper.clean.utils;

import android.content.Context;

import com.jaldara.gamehelper.clean.domain.GameDataDicItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * Minimal stand-in for issue 3's class (only what GameDataScanImpl needs): looks a package up in
 * the game-data dictionary kept on the device (a serialized List of GameDataDicItem in the file
 * game_data_dic of the app's files folder).
 */
public class GameDataDicUtils {

	@SuppressWarnings("unchecked")
	public static GameDataDicItem hasData(Context context, String packageName) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), "game_data_dic")));
			try {
				for (GameDataDicItem item : (List<GameDataDicItem>) in.readObject()) {
					if (packageName.equals(item.getPackagename())) {
						return item;
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
