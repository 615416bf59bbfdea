package com.jaldara.lib.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.installer.mount.CmdUtils;
import com.jaldara.lib.installer.mount.Mount;
import com.jaldara.lib.installer.newgpk.NewInstallListener;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.RootUtils;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.utils.ThreadPoolFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Reads and installs .apk and .gpk files. An install runs on a worker thread and reports to the
 * listener registered last (the dialog of the screen that is open) on the main thread. With root
 * and the silent-install setting the APK is installed by pm; otherwise the system installer is
 * started, and the install succeeds when the package-added broadcast for its package arrives.
 * <p>
 * A .gpk is a zip file with these entries:
 * <ul>
 * <li>manifest.properties: UTF-8 properties name (the app's name), package (its package name) and
 * versionName;</li>
 * <li>icon.png: the app's icon (may be left out);</li>
 * <li>game.apk: the game's APK;</li>
 * <li>data/&lt;path&gt;: a data file, copied to &lt;path&gt; under the external storage, e.g.
 * data/Android/obb/&lt;package&gt;/main.1.&lt;package&gt;.obb.</li>
 * </ul>
 * The entries' CRCs are the archive's check. With root, the external-mount setting and a removable
 * SD card, the data goes to the SD card and is bound into place by {@link Mount}.
 */
public class InstallManagerImpl implements InstallManager {

	private static final String MANIFEST = "manifest.properties";

	private static final String ICON = "icon.png";

	private static final String APK = "game.apk";

	private static final String DATA = "data/";

	/**
	 * Order matters: SUCCESS and above end an install, and a stopped install turns every lower
	 * event into CANCEL.
	 */
	private static final int LOAD = 0, PREPARE = 1, VERIFIED = 2, PROGRESS = 3, INSTALL_APK = 4, LAUNCH = 5,
			SILENT_FAILED = 6, SUCCESS = 7, ERROR = 8, CANCEL = 9;

	private static InstallManagerImpl instance;

	private final Context context;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Touched on the main thread only, like running and launched. */
	private final Set<NewInstallListener<ManagerBean>> listeners = new LinkedHashSet<NewInstallListener<ManagerBean>>();

	/** The running installs in order of start, with their package name once it is read. */
	private final Map<ManagerBean, String> running = new LinkedHashMap<ManagerBean, String>();

	/** Installs handed to the system installer. */
	private final Set<ManagerBean> launched = new HashSet<ManagerBean>();

	/** Installs asked to stop; read by the workers. */
	private final Set<ManagerBean> stopped = Collections.synchronizedSet(new HashSet<ManagerBean>());

	private InstallManagerImpl(Context context) {
		this.context = context;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// The data is "package:<name>", so the scheme-specific part is the package name.
				String packageName = intent.getData().getSchemeSpecificPart();
				// getRunningBeans returns a copy, so dispatching SUCCESS may remove from running
				// during the loop.
				for (ManagerBean bean : getRunningBeans()) {
					// Only installs sent to the system installer whose package name was set by
					// LOAD.
					if (launched.contains(bean) && packageName.equals(running.get(bean))) {
						// Only the unpacked copy in the external cache is deleted; the downloaded
						// file stays.
						unpackedApk(packageName).delete();
						// Called directly because the receiver runs on the main thread.
						dispatch(SUCCESS, bean, false);
					}
				}
			}
		}, filter);
	}

	/** One manager per application (a new application, as in each test, gets a new one). */
	public static synchronized InstallManagerImpl getInstance(Context context) {
		// Compared by identity with the application context; another application context builds a
		// new manager and registers another receiver.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new InstallManagerImpl(context.getApplicationContext());
		}
		return instance;
	}

	/** Replaces the listener before: a dialog of a screen that was left gets no more events. */
	public void registerListener(NewInstallListener<ManagerBean> listener) {
		// Only one listener is held at a time.
		listeners.clear();
		listeners.add(listener);
	}

	/** A dialog whose screen has ended lets go: it gets no more events, and the install goes on. */
	public void unregisterListener(NewInstallListener<ManagerBean> listener) {
		listeners.remove(listener);
	}

	@Override
	public Mainifest parseGPK(ManagerBean bean) {
		// The item's save path must be set.
		File file = new File(bean.getItem().getSavePath());
		PackageManager pm = context.getPackageManager();
		try {
			if (!isGpk(file)) {
				// Null when the file is not a valid package.
				PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
				if (info == null) {
					return null;
				}
				// loadLabel and loadIcon read resources from these paths, which the archive info
				// leaves unset.
				info.applicationInfo.sourceDir = file.getPath();
				info.applicationInfo.publicSourceDir = file.getPath();
				return new Mainifest(info.applicationInfo.loadLabel(pm).toString(), toBitmap(info.applicationInfo.loadIcon(pm)),
						file.length(), info.versionName, info.packageName);
			}
			ZipFile zip = new ZipFile(file);
			try {
				Properties manifest = new Properties();
				manifest.load(new InputStreamReader(zip.getInputStream(zip.getEntry(MANIFEST)), "UTF-8"));
				// Package and APK are required; name and versionName may be null.
				if (zip.getEntry(APK) == null || manifest.getProperty("package") == null) {
					return null;
				}
				ZipEntry icon = zip.getEntry(ICON);
				Bitmap bitmap = icon == null ? null : BitmapFactory.decodeStream(zip.getInputStream(icon));
				// The default activity icon stands in when icon.png is missing or cannot be
				// decoded.
				return new Mainifest(manifest.getProperty("name"), bitmap != null ? bitmap : toBitmap(pm.getDefaultActivityIcon()),
						file.length(), manifest.getProperty("versionName"), manifest.getProperty("package"));
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			// not a zip, or the manifest is missing
			return null;
		}
	}

	/** Starts installing the file at the item's save path. */
	public void install(final ManagerBean bean) {
		// Clears a stop left from an earlier run of the same bean before the worker can see it.
		stopped.remove(bean);
		// Put before the worker starts, because dispatch drops events of beans not in running; the
		// package name stays null until LOAD.
		running.put(bean, null);
		// A copy, so listeners may register or unregister inside notifyData.
		for (NewInstallListener<ManagerBean> listener : new ArrayList<NewInstallListener<ManagerBean>>(listeners)) {
			listener.notifyData();
		}
		ThreadPoolFactory.defaultInstance().execute(new Runnable() {
			@Override
			public void run() {
				work(bean);
			}
		});
	}

	/** Stops the install; a running one then ends with onCancel. */
	public void stop(ManagerBean bean) {
		// Must run on the main thread, since it calls dispatch directly. A launched install gets
		// no more worker events, so it is cancelled here; otherwise copy and dispatch act on the
		// mark.
		if (running.containsKey(bean)) {
			stopped.add(bean);
			if (launched.contains(bean)) {
				dispatch(CANCEL, bean);
			}
		}
	}

	public boolean isRunning(ManagerBean bean) {
		return running.containsKey(bean);
	}

	public int getRunningCount() {
		return running.size();
	}

	public ManagerBean[] getRunningBeans() {
		// A copy: callers may iterate while installs end.
		return running.keySet().toArray(new ManagerBean[running.size()]);
	}

	private void work(ManagerBean bean) {
		File file = new File(bean.getItem().getSavePath());
		// Error codes: 1007 storage not mounted, 1001 file gone, 1006 file unreadable.
		if (!GeneralUtils.isSDCardMouted()) {
			post(ERROR, bean, 1007, null);
			return;
		}
		if (!file.exists()) {
			post(ERROR, bean, 1001, null);
			return;
		}
		Mainifest mainifest = parseGPK(bean);
		if (mainifest == null) {
			post(ERROR, bean, 1006, null);
			return;
		}
		post(LOAD, bean, mainifest);
		boolean silent = RootUtils.haveRoot()
				&& (Boolean) MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey());
		post(PREPARE, bean, silent);
		File apk = file;
		if (isGpk(file)) {
			try {
				apk = unpack(bean, file, mainifest.getPackageName());
			} catch (IOException e) {
				post(ERROR, bean, 1006, e);
				return;
			}
			// Null means an error or a cancel was already posted.
			if (apk == null) {
				return;
			}
		}
		post(INSTALL_APK, bean);
		if (!silent) {
			post(LAUNCH, bean, apk);
		} else if (CmdUtils.execute(Collections.singletonList("pm install -r '" + apk.getPath() + "'")) == 0) {
			post(SUCCESS, bean, true);
		} else {
			// Lets the listener choose to fall back to the system installer.
			post(SILENT_FAILED, bean, apk);
		}
	}

	/**
	 * Checks the .gpk, copies its data files into place and its APK to the app's external cache.
	 * Returns the APK, or null after reporting an error or a stop.
	 */
	private File unpack(ManagerBean bean, File file, String packageName) throws IOException {
		long total = 0;
		ZipInputStream in = new ZipInputStream(new FileInputStream(file));
		try {
			byte[] buffer = new byte[8192];
			// Reading each entry to its end makes ZipInputStream check its CRC, and a mismatch
			// throws ZipException: 1002 for the APK, 1003 for any other entry.
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				// Only the APK and data entries count toward the space needed, as uncompressed
				// bytes.
				boolean copied = APK.equals(entry.getName()) || entry.getName().startsWith(DATA);
				try {
					for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
						total += copied ? n : 0;
					}
				} catch (ZipException e) {
					post(ERROR, bean, APK.equals(entry.getName()) ? 1002 : 1003, e);
					return null;
				}
			}
		} finally {
			in.close();
		}
		bean.setSize(total);
		post(VERIFIED, bean);
		if (total > GeneralUtils.getAvailableExternalMemorySize()) {
			post(ERROR, bean, 1009, null);
			return null;
		}
		Mount mount = null;
		File base = Environment.getExternalStorageDirectory();
		// With root, the setting and a second storage, the data goes under the mount root instead.
		if ((Boolean) MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey())
				&& RootUtils.haveRoot() && SDCardUtils.have2Space(context)) {
			mount = new Mount(context, MzwConfig.getInstance());
			base = mount.getMountRoot();
		}
		File apk = unpackedApk(packageName);
		// Progress runs across all entries, from 0 up to total.
		bean.setPreviousLen(total);
		bean.setPreviousProgress(0);
		ZipFile zip = new ZipFile(file);
		try {
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();
				// "data/Android/obb/p/main.obb" goes to base/Android/obb/p/main.obb; the manifest
				// and icon are not copied.
				File target = name.equals(APK) ? apk : name.startsWith(DATA) ? new File(base, name.substring(DATA.length())) : null;
				// Directory entries are skipped; copy creates the parent directories.
				if (target != null && !entry.isDirectory()
						&& !copy(bean, zip.getInputStream(entry), target, entry.getSize())) {
					// Copy returns false only for a stop; entries already copied stay in place.
					post(CANCEL, bean);
					return null;
				}
			}
		} finally {
			zip.close();
		}
		// Bound only after every data file is in place.
		if (mount != null && !mount.bind(packageName)) {
			post(ERROR, bean, 1013, null);
			return null;
		}
		return apk;
	}

	/** Copies one entry, reporting each new percent; false when the install was stopped. */
	private boolean copy(ManagerBean bean, InputStream in, File target, long length) throws IOException {
		// If the directory cannot be made, FileOutputStream throws and work reports 1006.
		target.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				// Checked before each write, so a stop takes effect within one buffer.
				if (stopped.contains(bean)) {
					return false;
				}
				out.write(buffer, 0, n);
				done += n;
				long before = bean.getPreviousProgress();
				bean.setPreviousProgress(before + n);
				// Reports only when the overall percent changes: with 1000 in all, 495 plus 10
				// moves 49 to 50, so there are at most about 101 reports.
				if (before * 100 / bean.getPreviousLen() != bean.getPreviousProgress() * 100 / bean.getPreviousLen()) {
					// Arguments: overall done, overall total, entry done and entry size (getSize
					// may be -1).
					post(PROGRESS, bean, bean.getPreviousProgress(), bean.getPreviousLen(), done, length);
				}
			}
			return true;
		} finally {
			out.close();
			in.close();
		}
	}

	private File unpackedApk(String packageName) {
		// Named by package, so the package-added receiver can find and delete it.
		return new File(context.getExternalCacheDir(), packageName + ".apk");
	}

	private static boolean isGpk(File file) {
		// Decided by the extension alone.
		return file.getName().endsWith(".gpk");
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// At least 1 pixel each way: drawables without an intrinsic size report -1, and
		// createBitmap needs positive sizes.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	private void post(final int event, final ManagerBean bean, final Object... args) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dispatch(event, bean, args);
			}
		});
	}

	/** Runs on the main thread; events of an install that has ended are dropped. */
	private void dispatch(int event, ManagerBean bean, Object... args) {
		// This also drops events that were already queued on the handler when the install ended.
		if (!running.containsKey(bean)) {
			return;
		}
		// SUCCESS and ERROR still pass for a stopped install; CANCEL is above SUCCESS, so it ends
		// the install.
		if (stopped.contains(bean) && event < SUCCESS) {
			event = CANCEL;
		}
		if (event == LOAD) {
			// Recorded so the package-added receiver can match the install.
			running.put(bean, ((Mainifest) args[0]).getPackageName());
		}
		if (event == SILENT_FAILED) {
			boolean goOn = false;
			for (NewInstallListener<ManagerBean> listener : new ArrayList<NewInstallListener<ManagerBean>>(listeners)) {
				// One listener agreeing is enough; with no listeners the install ends with 1006.
				goOn |= listener.continueProcess();
			}
			if (!goOn) {
				dispatch(ERROR, bean, 1006, null);
				return;
			}
			event = LAUNCH;
		}
		if (event == LAUNCH) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile((File) args[0]), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// The install stays running until the package-added broadcast or a stop.
			launched.add(bean);
		}
		// Removed before the listeners are called, so notifyData sees the ended state.
		if (event >= SUCCESS) {
			running.remove(bean);
			launched.remove(bean);
		}
		for (NewInstallListener<ManagerBean> listener : new ArrayList<NewInstallListener<ManagerBean>>(listeners)) {
			switch (event) {
			case LOAD:
				listener.onLoadAttributes(bean, (Mainifest) args[0], ((Mainifest) args[0]).getPackageName());
				break;
			case PREPARE:
				listener.onPrepare((Boolean) args[0], bean);
				break;
			case VERIFIED:
				listener.verifyComplete(bean);
				break;
			case PROGRESS:
				listener.onProgress((Long) args[0], (Long) args[1], (Long) args[2], (Long) args[3], bean);
				break;
			case INSTALL_APK:
				listener.onInstallApk(bean);
				break;
			case LAUNCH:
				listener.onLaunchSystemInstall(bean);
				break;
			case SUCCESS:
				listener.onSuccess(bean, (Boolean) args[0]);
				break;
			case ERROR:
				listener.onError((Integer) args[0], (Throwable) args[1], bean);
				break;
			default:
				listener.onCancel(bean);
			}
			if (event >= SUCCESS) {
				listener.notifyData();
			}
		}
	}
}
