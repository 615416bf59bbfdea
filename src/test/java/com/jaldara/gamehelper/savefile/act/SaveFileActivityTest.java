/*
 * Walks the save-file screens as a user would: tabs, list rows, dialogs and toasts, with the test
 * server started and Sessions.start resetting static state before each test. Helper methods open a
 * page by its tab index, wait for its list to reach a row count, build rows from the adapter,
 * press the positive dialog button and wait for the toast that ends each action. install() places
 * a game with a save.dat holding "level=3", and write() changes that file, so a later restore can
 * be checked by reading it back. Further tests cover a save not yet downloadable, a vanished
 * archive, file-type resolution, download-listener cleanup, the download dialogs and the games
 * XML.
 */
package com.jaldara.gamehelper.savefile.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldara.gamehelper.config.Constants;
import com.jaldara.gamehelper.savefile.PackageMemCache;
import com.jaldara.gamehelper.savefile.Session;
import com.jaldara.gamehelper.savefile.Sessions;
import com.jaldara.gamehelper.savefile.adapter.SaveFileAdapter2;
import com.jaldara.gamehelper.utils.BackupDialogFactotry;
import com.jaldara.gamehelper.utils.CommonUtils;
import com.jaldara.gamehelper.utils.DownloadDialogFactory;
import com.jaldara.gamehelper.utils.XmlPostUtil;
import com.jaldara.lib.datainterface.domain.PackageItem;
import com.jaldara.lib.manager.DownloadManagerImpl;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.jaldara.server.TestServer;
import com.xoxogame.installer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The save files screens as a user goes through them, with the server replacement running. */
@RunWith(RobolectricTestRunner.class)
public class SaveFileActivityTest {

	/**
	 * These are child positions shared by the tab strip and the page container; page() clicks the
	 * tab at that index and reads the list of the page at the same index.
	 */
	private static final int SHARED = 0, MINE = 1, USE = 2, DELETE = 3, GAMES = 4;

	/**
	 * Set by install() to the game's save.dat, and the file that write() changes and the restore
	 * checks read back.
	 */
	private File data;

	@Before
	public void start() throws Exception {
		TestServer.get();
		Sessions.start();
	}

	@Test
	public void backUpRestoreDeleteAndImport() throws Exception {
		install("com.example.local", "Local Quest");
		SaveFileActivity activity = Robolectric.setupActivity(SaveFileActivity.class);
		backUp(activity, "Local Quest");

		ListView use = page(activity, USE, 1);
		File gsv = new File(((SaveFile) use.getAdapter().getItem(0)).getLocalPath());
		Button operate = (Button) row(use, 0).findViewById(R.id.public_operate);
		assertEquals("Use", operate.getText().toString());
		write("level=9");
		operate.performClick();
		confirm("Restored");
		assertEquals("level=3", new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));

		ListView delete = page(activity, DELETE, 1);
		row(delete, 0).findViewById(R.id.public_delete).performClick();
		activity.findViewById(R.id.mzw_savefile_delete).performClick();
		// The delete runs after the confirm button, so the test waits for the delete page's list
		// to empty before checking that the archive file is gone.
		Sessions.await(() -> delete.getAdapter().isEmpty());
		assertFalse(gsv.exists());
		assertEquals("No saves yet, tap to back up", text(row(page(activity, GAMES, 1), 0), android.R.id.text2));

		File shared = new File(Environment.getExternalStorageDirectory(), "friend.gsv");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(shared));
		zip.putNextEntry(new ZipEntry("description.properties"));
		zip.write("packageName=com.example.local\ntitle=From a friend\n".getBytes(StandardCharsets.UTF_8));
		zip.close();
		// Opening the screen with a VIEW intent on a .gsv file imports it. The imported title then
		// becomes the only row of the use page.
		activity = Robolectric.buildActivity(SaveFileActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(shared)))
				.setup().get();
		toast("Save file imported");
		assertEquals("From a friend", text(row(page(activity, USE, 1), 0), R.id.public_title_item));
	}

	@Test
	public void uploadCommentShareThenDownloadAndUse() throws Exception {
		install("com.example.shared", "Shared Saga");
		SaveFileActivity activity = Robolectric.setupActivity(SaveFileActivity.class);
		backUp(activity, "Shared Saga");
		row(page(activity, USE, 1), 0).findViewById(R.id.public_layout_all).performClick();
		SaveFileDetailActivity detail = Robolectric.buildActivity(SaveFileDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// Before the upload, the comment section stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.mzw_savefile_comments).getVisibility());
		detail.findViewById(R.id.mzw_savefile_detail_upload).performClick();
		toast("Uploaded");

		ListView comments = (ListView) detail.findViewById(R.id.mzw_savefile_comment_list).findViewById(R.id.mzw_data_content);
		detail.findViewById(R.id.mzw_savefile_comment_send).performClick();
		// Sending with an empty text field is refused with a toast, and no comment is posted.
		toast("Write something first");
		((EditText) detail.findViewById(R.id.mzw_savefile_comment_text)).setText("Beats the boss");
		detail.findViewById(R.id.mzw_savefile_comment_send).performClick();
		Sessions.await(() -> comments.getAdapter().getCount() == 1);
		assertEquals("Beats the boss", text(row(comments, 0), android.R.id.text2));
		detail.findViewById(R.id.mzw_savefile_detail_share).performClick();
		Sessions.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_SEND, shadowOf(detail).getNextStartedActivity().getAction());
		PackageInfo market = new PackageInfo();
		market.packageName = Constants.jaldara_package;
		market.versionCode = 500;
		shadowOf(detail.getPackageManager()).installPackage(market);
		detail.findViewById(R.id.mzw_savefile_detail_game).performClick();
		// install() set no versionCode, so the search link carries versioncode=0. It is started
		// only after the market package constant is installed, with versionCode 500.
		assertEquals("mzw://search?packagename=com.example.shared&versioncode=0&versionname=1.0",
				shadowOf(detail).getNextStartedActivity().getDataString());

		// Search asks the server anew: the hot list, empty when the screen opened, now holds it.
		activity.findViewById(R.id.mzw_savefile_search).performClick();
		assertEquals("Shared Saga", text(row(page(activity, SHARED, 1), 0), R.id.public_title_item));
		// My shares list it; with the backup gone, the shared list downloads it and it is used.
		assertEquals("Shared Saga", text(row(page(activity, MINE, 1), 0), R.id.public_title_item));
		// Deleting the local archive makes the shared list offer "Download" for this save instead
		// of "Use".
		new File(((SaveFile) page(activity, USE, 1).getAdapter().getItem(0)).getLocalPath()).delete();
		// Block counts are registered for the storage folder, so a free-space query on it has a
		// value to return during the download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		((EditText) activity.findViewById(R.id.mzw_savefile_search_text)).setText("saga");
		activity.findViewById(R.id.mzw_savefile_search).performClick();
		ListView shared = page(activity, SHARED, 1);
		Button operate = (Button) row(shared, 0).findViewById(R.id.public_operate);
		assertEquals("Download", operate.getText().toString());
		operate.performClick();
		// Once the download ends, the row's button switches to "Use", which then restores like a
		// local backup.
		Sessions.await(() -> text(row(shared, 0), R.id.public_operate).equals("Use"));
		write("level=9");
		row(shared, 0).findViewById(R.id.public_operate).performClick();
		confirm("Restored");
		assertEquals("level=3", new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));

		// A search finding nothing, then the games with shared saves.
		((EditText) activity.findViewById(R.id.mzw_savefile_search_text)).setText("no such game");
		activity.findViewById(R.id.mzw_savefile_search).performClick();
		// The empty-state view is a sibling of the shared list inside the same page.
		View empty = ((ViewGroup) shared.getParent()).findViewById(R.id.mzw_data_empty);
		Sessions.await(() -> empty.getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.mzw_savefile_by_game).performClick();
		Sessions.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Each item of the by-game dialog reads as the game name with its shared-save count in
		// brackets. Choosing it fills the shared page with that game's saves.
		assertEquals("Shared Saga (1)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Shared Saga", text(row(page(activity, SHARED, 1), 0), R.id.public_title_item));
	}

	@Test
	public void refusesSaveNotServedYetAndSaveFileGone() throws Exception {
		SaveFileActivity activity = Robolectric.setupActivity(SaveFileActivity.class);
		SaveFile fresh = new SaveFile();
		fresh.setMd5("f4e5");
		fresh.setDateTimeMillis(System.currentTimeMillis());
		SaveFileAdapter2 adapter = new SaveFileAdapter2(activity);
		adapter.setList(new ArrayList<SaveFile>(Arrays.asList(fresh)));
		// A save whose time is now is refused with a toast, and it does not reach the download
		// manager.
		adapter.getView(0, null, null).findViewById(R.id.public_operate).performClick();
		toast("This save cannot be downloaded yet, try again later");
		assertFalse(Session.getInstance().getmDownloadManager().isDownloadItem(fresh));

		final List<SaveFile> gone = new ArrayList<SaveFile>();
		BackupDialogFactotry dialogs = new BackupDialogFactotry(activity);
		dialogs.setCallBack3(new BackupDialogFactotry.CallBack3() {
			@Override
			public void saveFileIsNotExit(SaveFile sf) {
				gone.add(sf);
			}
		});
		fresh.setLocalPath(new File(Environment.getExternalStorageDirectory(), "gone.gsv").getPath());
		// The local path names a file that was never written, so the restore shows the
		// missing-file toast and passes the save to saveFileIsNotExit.
		dialogs.restore(fresh, 1);
		toast("The save file is no longer on the SD card");
		assertEquals(Arrays.asList(fresh), gone);
	}

	@Test
	public void aGsvWithoutTypeOpensTheSaveFilesScreen() throws Exception {
		// The URI has no MIME type, so the activity is matched on the file URI alone.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "x.gsv")));
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
		assertEquals(SaveFileActivity.class.getName(), found.get(0).activityInfo.name);
	}

	@Test
	public void closedScreenAndRepeatedDownloadTapsLeaveNoListeners() throws Exception {
		// The download manager's listener list is read by reflection. Its size is compared before
		// the screen opens, while it is open, after two download taps, and after it is destroyed.
		Field field = DownloadManagerImpl.class.getDeclaredField("listeners");
		field.setAccessible(true);
		List<?> listeners = (List<?>) field.get(Session.getInstance().getmDownloadManager());
		int before = listeners.size();
		ActivityController<SaveFileActivity> screen = Robolectric.buildActivity(SaveFileActivity.class).setup();
		int open = listeners.size();
		SaveFile old = new SaveFile();
		old.setMd5("a1b2");
		ViewGroup pages = (ViewGroup) screen.get().findViewById(R.id.mzw_savefile_pages);
		SaveFileAdapter2 mine = (SaveFileAdapter2) ((ListView) pages.getChildAt(MINE).findViewById(R.id.mzw_data_content)).getAdapter();
		mine.setList(new ArrayList<SaveFile>(Arrays.asList(old)));
		View operate = mine.getView(0, null, null).findViewById(R.id.public_operate);
		operate.performClick();
		operate.performClick();
		// Tapping download twice on a save that has only an md5 must leave the listener count
		// where opening the screen put it.
		assertEquals(open, listeners.size());
		screen.pause().stop().destroy();
		// Destroying the screen must remove every listener it added.
		assertEquals(before, listeners.size());
	}

	@Test
	public void cancelDownloadPromptAndMarketDownload() throws Exception {
		Activity activity = Robolectric.setupActivity(SaveFileActivity.class);
		new DownloadDialogFactory(activity).showDialog(12, new SaveFile());
		ViewGroup content = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// The cancel prompt's text is the first child of the dialog's content view, and its
		// negative button must be showing.
		assertEquals("Stop this download?", ((TextView) content.getChildAt(0)).getText().toString());
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).getVisibility());

		CommonUtils.downloadGameByMzw(new SimpleDialog(activity), new SaveFile());
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		// The positive button of the game-download dialog starts a view intent with an https URI.
		assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void gamesXmlWithANamelessApp() throws Exception {
		PackageMemCache cache = new PackageMemCache();
		// The null name gives the package "com.example.null" by string concatenation, and the XML
		// writes the missing name and version name as empty elements.
		for (String name : new String[] { null, "B" }) {
			PackageItem app = new PackageItem();
			app.setPackageName("com.example." + name);
			app.setAppName(name);
			cache.put(app.getPackageName(), app);
		}
		assertEquals("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><apps>"
				+ "<item><packageName>com.example.null</packageName><appName></appName><versionCode>0</versionCode><versionName></versionName></item>"
				+ "<item><packageName>com.example.B</packageName><appName>B</appName><versionCode>0</versionCode><versionName></versionName></item></apps>",
				XmlPostUtil.xmlPost(cache, false));
	}

	/** Backs the game up from the games page; the backup is then the one row of the use page. */
	private void backUp(SaveFileActivity activity, String game) throws Exception {
		ListView games = page(activity, GAMES, 1);
		for (int i = 0; i < games.getAdapter().getCount(); i++) {
			if (((PackageItem) games.getAdapter().getItem(i)).getAppName().equals(game)) {
				games.performItemClick(null, i, 0);
			}
		}
		confirm("Backed up");
		assertEquals("Has saves", text(row(games, 0), android.R.id.text2));
		assertEquals(game, text(row(page(activity, USE, 1), 0), R.id.public_title_item));
	}

	/** A user game whose external data folder holds save.dat with "level=3". */
	private void install(String packageName, String label) throws Exception {
		// The game's data lives at Android/data/<package>/files/save.dat, the folder the backup
		// reads.
		data = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/files/save.dat");
		data.getParentFile().mkdirs();
		write("level=3");
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// The source path is only a name and no .apk file exists behind it.
		info.applicationInfo.sourceDir = packageName + ".apk";
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private void write(String text) throws Exception {
		Files.write(data.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Opens the page by its tab and gives its list once it holds that many rows. */
	static ListView page(Activity activity, int page, int rows) throws Exception {
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.mzw_savefile_tabs);
		tabs.getChildAt(page).performClick();
		ViewGroup pages = (ViewGroup) activity.findViewById(R.id.mzw_savefile_pages);
		ListView list = (ListView) pages.getChildAt(page).findViewById(R.id.mzw_data_content);
		Sessions.await(() -> list.getAdapter().getCount() == rows);
		assertEquals(rows, list.getAdapter().getCount());
		return list;
	}

	static View row(ListView list, int position) {
		// A null convertView builds a new row each call, so a row read after a change shows the
		// adapter's data at that moment.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Agrees in the dialog shown and waits for the toast that tells it is done. */
	static void confirm(String done) throws Exception {
		// button1 is the dialog's positive button.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		toast(done);
	}

	static void toast(String text) throws Exception {
		// Waits until the latest toast has exactly this text, then asserts it, so a timeout
		// reports the toast that was shown instead.
		Sessions.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
