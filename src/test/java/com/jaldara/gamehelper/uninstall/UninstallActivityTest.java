/*
 * Checks the uninstall screen with real .apk files built by Packages and installed into the shadow
 * package manager. The game-data dictionary is written to give the game 1000 bytes of data. The
 * screen's adapter, header text and list are read by reflection. Each uninstall request is seen as
 * a started activity with a package URI. The test answers it with a package-removed broadcast, and
 * the screen then deletes the game's data, shrinks the list and updates the freed size. A second
 * test feeds the adapter a batch report covering all shown games and expects the empty view.
 */
package com.jaldara.gamehelper.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldara.gamehelper.installer.Packages;
import com.jaldara.gamehelper.installer.adapter.SortBaseAdapter;
import com.jaldara.gamehelper.installer.domain.GameInfo;
import com.jaldara.lib.Await;
import com.xoxogame.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UninstallActivityTest {

	@Test
	public void uninstallsOneWithItsDataThenTheCheckedOnes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File storage = Environment.getExternalStorageDirectory();
		File game = Packages.apk(new File(storage, "apps"), "game.apk", "com.example.game", "Space Game");
		File tool = Packages.apk(new File(storage, "apps"), "tool.apk", "com.example.tool", "Tool");
		Packages.install("com.example.game", "Space Game", game);
		Packages.install("com.example.tool", "Tool", tool);
		File data = new File(storage, "Android/data/com.example.game");
		data.mkdirs();
		Files.write(new File(data, "save.dat").toPath(), new byte[1000]);
		// The dictionary entry links the game to its data folder and a size of 1000, which matches
		// the 1000-byte file just written.
		Packages.dictionary("com.example.game", "Space Game", 1000, "Android/data/com.example.game");

		UninstallActivity activity = Robolectric.buildActivity(UninstallActivity.class).setup().get();
		SortBaseAdapter adapter = ReflectionHelpers.getField(activity, "adapter");
		TextView info = ReflectionHelpers.getField(activity, "info");
		// Rows are loaded off the click path, so the test waits for the header text giving the app
		// count.
		Await.until(() -> info.getText().toString().startsWith("3 apps"));
		GameInfo first = (GameInfo) adapter.getDataList().get(0);
		assertEquals("Space Game", first.getName());
		// The shown size is the .apk file's length plus the dictionary's 1000 bytes of data.
		assertEquals(game.length() + 1000, first.getSize());
		ListView list = ReflectionHelpers.getField(activity, "listView");
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.mzw_installer_listitem_uninstall).getVisibility());

		row.findViewById(R.id.mzw_installer_listitem_operate_btn).performClick();
		TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mzw_uninstall_ok);
		// The 1000 bytes of data appear formatted as "1.00 kB" in the question.
		assertEquals("Uninstall Space Game and delete its 1.00 kB of game data?", question.getText().toString());
		button("Uninstall").performClick();
		assertEquals("package:com.example.game", shadowOf(app).getNextStartedActivity().getDataString());
		// The broadcast stands for the system finishing the removal. Only after it is the data
		// folder deleted and the list cut to two rows.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
		Await.until(() -> !data.exists() && adapter.getCount() == 2);
		// The freed total is the same apk-plus-data sum, formatted by Formatter.
		assertTrue(info.getText().toString(), info.getText().toString().endsWith("Freed: " + Formatter.formatFileSize(app, game.length() + 1000)));

		activity.findViewById(R.id.mzw_title_batch_btn).performClick();
		activity.findViewById(R.id.mzw_uninstall_foot_btn).performClick();
		// In batch mode, pressing the footer button with nothing checked only shows a toast.
		assertEquals("Check at least one app first", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.mzw_uninstall_foot_checkbox).performClick();
		activity.findViewById(R.id.mzw_uninstall_foot_btn).performClick();
		// The footer checkbox checks the remaining rows. Each started removal request is answered
		// with its broadcast, once for each of the two rows, before the next request is awaited.
		for (int left = 2; left > 0; left--) {
			Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
			String removed = shadowOf(app).getNextStartedActivity().getDataString();
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse(removed)));
		}
		Await.until(() -> adapter.getCount() == 0);
		// When the list has emptied, the batch progress dialog must no longer be showing and the
		// empty view must be visible.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mzw_none).getVisibility());
	}

	@Test
	public void aBatchReportRemovesItsGamesFromTheShownList() throws Exception {
		File game = Packages.apk(new File(Environment.getExternalStorageDirectory(), "apps"), "game.apk", "com.example.game", "Space Game");
		Packages.install("com.example.game", "Space Game", game);
		UninstallActivity activity = Robolectric.buildActivity(UninstallActivity.class).setup().get();
		SortBaseAdapter adapter = ReflectionHelpers.getField(activity, "adapter");
		TextView info = ReflectionHelpers.getField(activity, "info");
		Await.until(() -> info.getText().toString().startsWith("2 apps"));
		// A copy of the shown list is passed as a finished batch, so every shown game is dropped,
		// the total size falls to 0 and the empty view appears.
		adapter.onNotifyView(new ArrayList<GameInfo>(adapter.getDataList()));
		assertEquals(0, adapter.getTotleSize());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mzw_none).getVisibility());
	}

	private static View button(String label) {
		// Searches the dialog's bottom bar for a TextView with this exact label, returning null if
		// none matches.
		ViewGroup bottom = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mzw_dialog_bottom);
		for (int i = 0; i < bottom.getChildCount(); i++) {
			if (bottom.getChildAt(i) instanceof TextView && label.equals(((TextView) bottom.getChildAt(i)).getText().toString())) {
				return bottom.getChildAt(i);
			}
		}
		return null;
	}
}
