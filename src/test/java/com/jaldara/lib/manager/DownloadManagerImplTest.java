/*
 * Drives the download manager taken from the shared Session against a local JDK HttpServer that
 * serves a 300000-byte file. startServer fills the payload, starts the server on a free port,
 * starts Sessions, registers fixed storage stats and attaches a Listener that keeps the latest
 * status, error and progress values it was given. Each test builds a SaveFile with save(), calls
 * start, then waits with Sessions.await on a Listener field before checking the file on disk, the
 * manager's status and its history. The HTTP server is stopped after each test.
 */
package com.jaldara.lib.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.jaldara.gamehelper.savefile.ControllerFactory;
import com.jaldara.gamehelper.savefile.Session;
import com.jaldara.gamehelper.savefile.Sessions;
import com.jaldara.lib.manager.checker.CheckErrorStatus;
import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.manager.dir.DirectoryManager;
import com.jaldara.lib.manager.listener.DownloadWraperListener;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerImplTest {

	private final byte[] gsv = new byte[300000];

	private HttpServer server;

	private DownloadManager manager;

	private final Listener listener = new Listener();

	@Before
	public void startServer() throws Exception {
		for (int i = 0; i < gsv.length; i++) {
			// Non-zero content means an empty or unwritten file cannot pass the byte comparison.
			gsv[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, and save() reads the chosen port back from
		// getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/saves/shared.gsv", exchange -> {
			// The length is declared before the body, and it matches the size each SaveFile is
			// given.
			exchange.sendResponseHeaders(200, gsv.length);
			OutputStream body = exchange.getResponseBody();
			body.write(gsv);
			body.close();
		});
		server.start();
		Sessions.start();
		// Fixed StatFs figures for external storage make any space check made there get the same
		// answer whatever the host disk holds.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		manager = Session.getInstance().getmDownloadManager();
		manager.registerWrapListener(listener);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private SaveFile save(String path) {
		SaveFile sf = new SaveFile();
		// The MD5 becomes the prefix of the downloaded file's name and the key used to look the
		// record up afterwards.
		sf.setMd5("5eed");
		sf.setSize(gsv.length);
		sf.setURL("http://127.0.0.1:" + server.getAddress().getPort() + path);
		return sf;
	}

	@Test
	public void downloadsIntoTheDownloadDirectory() throws Exception {
		SaveFile sf = save("/saves/shared.gsv");

		manager.start(sf);
		Sessions.await(() -> listener.status == DownloadStatus.DOWNLOADED.ordinal());

		// The expected name joins the MD5, an underscore and the last segment of the URL path.
		File file = new File(DirectoryManager.getInstance().getDir(DirType.DOWNLOAD), "5eed_shared.gsv");
		assertArrayEquals(gsv, Files.readAllBytes(file.toPath()));
		// The last progress callback must report the whole 300000 bytes as 100%.
		assertEquals("100%", listener.percent);
		assertEquals(gsv.length, listener.progress);
		assertTrue(manager.isHistoryItem(sf));
		assertEquals(DownloadStatus.DOWNLOADED, manager.getStatus(sf));
		// The history is kept in the save-file records.
		assertEquals(file.getPath(), ControllerFactory.getInstance().getSaveFileDao().queryBackFromMd5("5eed").getLocalPath());
	}

	@Test
	public void missingFileFails() throws Exception {
		// No context matches this path, so the JDK server answers 404, and the test expects -3001
		// from the listener with the item in ERROR.
		SaveFile sf = save("/saves/gone.gsv");

		manager.start(sf);
		Sessions.await(() -> listener.errorCode != 0);

		assertEquals(-3001, listener.errorCode);
		assertEquals(DownloadStatus.ERROR, manager.getStatus(sf));
	}

	@Test
	public void checkerRefusalReachesListener() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the manager refuses before it downloads: it reports -6000 with
		// NETWORK_DISABLE's ordinal as the status, and the item never joins the download list.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SaveFile sf = save("/saves/shared.gsv");

		manager.start(sf);
		Sessions.await(() -> listener.errorCode != 0);

		assertEquals(-6000, listener.errorCode);
		assertEquals(CheckErrorStatus.NETWORK_DISABLE.ordinal(), listener.errorStatus);
		assertFalse(manager.isDownloadItem(sf));
	}

	private static class Listener implements DownloadWraperListener {

		/**
		 * Starts at -1 so that it cannot equal a status ordinal before any callback arrives.
		 */
		int status = -1;
		/**
		 * Stays 0 until onError runs, and the failure tests wait on exactly that change.
		 */
		int errorCode;
		int errorStatus;
		long progress;
		String percent;

		public void onUrlLoaded(ManagerBean bean) {
		}

		public void onVCodeCall(String callback, StringBuilder vcode) {
		}

		public void onError(long downloadVersion, int errorCode, int status, ManagerBean bean) {
			this.errorCode = errorCode;
			errorStatus = status;
		}

		public void onProgress(ManagerBean bean, long progress, long max, String million, String percent) {
			this.progress = progress;
			this.percent = percent;
		}

		public void onDriveChanged(ManagerBean bean) {
		}

		public void onChangeStatus(int status, ManagerBean bean) {
			this.status = status;
		}

		public void onDataChanged() {
		}
	}
}
