/*
 * Checks the package-removed path for games the data dictionary knows. When leftover data of the
 * removed game is on storage, a receiver starts the delete-data service. The service adds a window
 * that offers to delete the data, and once confirmed it reports the deletion and the folder is
 * gone. When the data folder is empty, no service is started. removed() delivers the broadcast
 * straight to the receivers registered for its action.
 */
package com.jaldara.gamehelper.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jaldara.lib.Await;
import com.xoxogame.installer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

	private Application app;
	private File data;

	@Before
	public void knowTheGame() throws Exception {
		app = RuntimeEnvironment.getApplication();
		data = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.example.game");
		// The data folder exists in both tests; only the first puts a file in it.
		data.mkdirs();
		// The dictionary entry gives the package, its title, size 2000 and its data path.
		Packages.dictionary("com.example.game", "Space Game", 2000, "Android/obb/com.example.game");
	}

	@Test
	public void leftoverDataOfARemovedGameIsOfferedAndCleaned() throws Exception {
		// The text below shows 2000 bytes as "2.00 kB", so the figure counts 1000 bytes to a kB.
		Files.write(new File(data, "main.obb").toPath(), new byte[2000]);
		removed();
		// The receiver reacts by starting a service with this action, not by opening an activity.
		Intent show = shadowOf(app).getNextStartedService();
		assertEquals("com.jaldara.service.deletedata.show", show.getAction());

		// The service is started with the intent the receiver sent, as the system would deliver
		// it.
		DeleteDataWindowService service = Robolectric.buildService(DeleteDataWindowService.class, show).create().startCommand(0, 1).get();
		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		// The service shows its offer as a window added through the window manager, the only one
		// added here.
		View window = windows.getViews().get(0);
		TextView desc = (TextView) window.findViewById(R.id.mzw_dialog_clear_desc);
		assertEquals("Space Game was uninstalled, but its game data (2.00 kB) is still on the device. Delete it?", desc.getText().toString());
		window.findViewById(R.id.mzw_dialog_clear_btn_confirm).performClick();
		// Deletion finishes off the main thread, so the test waits for the completion view to
		// appear.
		Await.until(() -> window.findViewById(R.id.mzw_dialog_uninstall_complete).getVisibility() == View.VISIBLE);
		assertEquals("The game data of Space Game (2.00 kB) was deleted.", desc.getText().toString());
		assertFalse(data.exists());
	}

	@Test
	public void nothingIsOfferedWithoutLeftoverData() {
		removed();
		// An empty data folder counts as no leftover data, so no service is started.
		assertNull(shadowOf(app).getNextStartedService());
	}

	/**
	 * Robolectric registers the manifest's receivers without their data scheme, so that a package
	 * broadcast would match none: this hands it to those registered for its action.
	 */
	private void removed() {
		// EXTRA_DATA_REMOVED is true, which marks a full uninstall rather than an update.
		Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")).putExtra(Intent.EXTRA_DATA_REMOVED, true);
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			if (receiver.intentFilter.hasAction(intent.getAction())) {
				receiver.broadcastReceiver.onReceive(app, intent);
			}
		}
	}
}
