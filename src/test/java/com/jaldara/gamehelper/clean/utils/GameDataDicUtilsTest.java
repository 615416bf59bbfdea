/*
 * Checks GameDataDicUtils end to end: the splash-screen sequence loads the game data dictionary,
 * and hasData then answers from it. After a second load, which brings no changes, earlier entries
 * are still there. splashLoad repeats that sequence: initGameDataDic gets a main-thread handler
 * and the dao, and the handler starts the dao when message 0 arrives.
 */
package com.jaldara.gamehelper.clean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaldara.gamehelper.clean.dao.GameDataDao;
import com.jaldara.gamehelper.clean.domain.GameDataDicItem;
import com.jaldara.lib.utils.constants.Paths;
import com.jaldara.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GameDataDicUtilsTest {

	@Test
	public void splashLoadsTheDictionaryAndLaterUpdatesKeepIt() throws Exception {
		TestServer.get();
		Context context = RuntimeEnvironment.getApplication();
		splashLoad(context);
		GameDataDicItem item = GameDataDicUtils.hasData(context, "com.rovio.angrybirds");
		// Dictionary paths come back resolved against external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Android/data/com.rovio.angrybirds").getPath(),
				item.getDatapaths()[0]);
		// 52428800 is 50 × 1024 × 1024, the size the dictionary holds for this package.
		assertEquals(52428800, item.getSize());
		assertNull(GameDataDicUtils.hasData(context, "com.example.unknown"));

		// The next start asks only for what changed since, which is nothing here.
		splashLoad(context);
		assertEquals("Minecraft", GameDataDicUtils.hasData(context, "com.mojang.minecraftpe").getTitle());
	}

	/** What HelperDreamStartActivity does. */
	private void splashLoad(Context context) throws Exception {
		// The dao gets no first argument and the dictionary URL under the general path prefix.
		final GameDataDao dao = new GameDataDao(null, Paths.PATH_PREFIX_GENERAL + "/mzwhelper/mzw_game_data_dic.php");
		GameDataDicUtils.initGameDataDic(context, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message 0 is the handler's cue to start the request; any other message is
				// ignored.
				if (msg.what == 0) {
					dao.first(true);
				}
			}
		}, dao);
		// The load runs against the test server and the dao before the assertions read the result.
		TestServer.finish(dao);
	}
}
