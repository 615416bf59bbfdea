/*
 * Queues downloads on a fixed-size thread pool, streams each HTTP response into a file, and on
 * success saves the item through the provider and moves its task from the downloads map to the
 * history map. init must run before start, since it creates the executor and loads history. Status
 * changes, progress and errors are posted to the main-thread handler, and each posted event goes
 * to every listener registered when it runs. The query methods read the two maps by download key;
 * getHistoryBean can also add an item whose save path names an existing file.
 */
package com.jaldara.lib.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaldara.lib.datainterface.domain.Downloadable;
import com.jaldara.lib.manager.checker.CheckErrorStatus;
import com.jaldara.lib.manager.checker.DownloadChecker;
import com.jaldara.lib.manager.databases.DatabaseProvider;
import com.jaldara.lib.manager.domain.DownloadOptions;
import com.jaldara.lib.manager.listener.DownloadWraperListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download manager: runs at most the limiter's number of downloads at once, saves each file as
 * "<download key>_<name in the URL>" in the download directory and keeps the finished items through
 * the database provider. Listener calls are posted to the main thread.
 */
public class DownloadManagerImpl implements DownloadManager {

	/** The checker refused the download; the status is the CheckErrorStatus ordinal. */
	private static final int ERROR_CHECK = -6000;
	/**
	 * Error codes passed to onError by fail; HTTP 404 gets its own code, any other non-200
	 * response gets ERROR_RESOURCE.
	 */
	private static final int ERROR_404 = -3001;
	private static final int ERROR_NETWORK = -3002;
	private static final int ERROR_RESOURCE = -3003;
	private static final int ERROR_NOT_FULL = -3009;
	private static final int ERROR_TIMEOUT = -3010;
	private static final int ERROR_MKDIRS = -4004;

	/**
	 * Connect and read timeout in milliseconds; a stall this long throws SocketTimeoutException,
	 * reported as ERROR_TIMEOUT.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * Created by the first getInstance call; the context given to later calls is ignored.
	 */
	private static DownloadManagerImpl instance;

	private final Context context;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final List<DownloadWraperListener> listeners = new CopyOnWriteArrayList<DownloadWraperListener>();

	/**
	 * Tasks from queueing until success, keyed by download key; a failed task stays here with
	 * status ERROR, so start can retry it with the same bean.
	 */
	private final Map<String, ManagerBean> downloads = new ConcurrentHashMap<String, ManagerBean>();

	/**
	 * Finished tasks: loaded from the provider in init, added by download on success and by
	 * getHistoryBean.
	 */
	private final Map<String, ManagerBean> history = new ConcurrentHashMap<String, ManagerBean>();

	private DatabaseProvider<Downloadable> provider;

	private DownloadChecker checker;

	private DownloadOptions options;

	private ExecutorService executor;

	/**
	 * Left at 0, progress is reported after every read.
	 */
	private int updateRate;

	private int version;

	private DownloadManagerImpl(Context context) {
		this.context = context;
	}

	public static synchronized DownloadManagerImpl getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManagerImpl(context);
		}
		return instance;
	}

	@Override
	public void setUpdateRate(int rate) {
		updateRate = rate;
	}

	@Override
	public void setVersion(int version) {
		this.version = version;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void init(DatabaseProvider<? extends Downloadable> provider, DownloadChecker checker, DownloadOptions options) {
		// The manager only hands Downloadable items back to the provider, through save and delete.
		this.provider = (DatabaseProvider<Downloadable>) provider;
		this.checker = checker;
		this.options = options;
		// Pool size is the limiter's value; start before init has no executor to run on.
		executor = Executors.newFixedThreadPool(options.limiter.getLimit());
		provider.init(context, "download");
		List<? extends Downloadable> items = provider.queryAll();
		// A null list counts as a failed database: history keeps its old contents and only the
		// error callback runs.
		if (items == null) {
			options.managerListener.onDatabaseInitedError();
			return;
		}
		history.clear();
		for (Downloadable item : items) {
			// Every stored item becomes a DOWNLOADED task whether or not its file still exists;
			// isHistoryItem checks the file.
			history.put(item.getDownloadKey(), new ManagerBean(1, DownloadStatus.DOWNLOADED, item));
		}
		options.managerListener.onDatabaseInited();
	}

	@Override
	public void registerWrapListener(DownloadWraperListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void unregisterWrapListener(DownloadWraperListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void start(Downloadable item) {
		start(item, true);
	}

	@Override
	public synchronized void start(Downloadable item, boolean check) {
		// Synchronized so two starts for one key cannot both queue; a waiting or running task is
		// left alone.
		ManagerBean bean = downloads.get(item.getDownloadKey());
		if (bean != null && bean.getStatus() != DownloadStatus.ERROR) {
			return;
		}
		if (bean == null) {
			bean = new ManagerBean(1, DownloadStatus.NULL, item);
		}
		// A refusal reports ERROR_CHECK with the CheckErrorStatus ordinal as status, and neither
		// changes the bean's status nor adds it to downloads.
		CheckErrorStatus refused = check ? checker.check(context, item, this) : null;
		if (refused != null) {
			error(bean, ERROR_CHECK, refused.ordinal());
			return;
		}
		// Put in the map before queueing so isDownloadItem and getStatus see WAIT at once.
		downloads.put(item.getDownloadKey(), bean);
		change(bean, DownloadStatus.WAIT);
		final ManagerBean task = bean;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(task);
			}
		});
	}

	private void download(ManagerBean bean) {
		Downloadable item = bean.getItem();
		String url = item.getURL();
		File file = new File(options.downloadBasePath, item.getDownloadKey() + "_" + url.substring(url.lastIndexOf('/') + 1));
		change(bean, DownloadStatus.STARTING);
		if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
			fail(bean, ERROR_MKDIRS);
			return;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Only 200 proceeds; no bytes are written for any other code.
				fail(bean, code == HttpURLConnection.HTTP_NOT_FOUND ? ERROR_404 : ERROR_RESOURCE);
				return;
			}
			// -1 when the server sends no length; then the completeness check below and the
			// percent text are skipped.
			long len = conn.getContentLengthLong();
			bean.setPreviousLen(len);
			change(bean, DownloadStatus.STARTED);
			long done = receive(bean, conn.getInputStream(), file, len);
			// With len 1000 and a stream ending at 800 bytes the task fails and the partial file
			// stays on disk.
			if (len > 0 && done < len) {
				fail(bean, ERROR_NOT_FULL);
				return;
			}
		} catch (SocketTimeoutException e) {
			fail(bean, ERROR_TIMEOUT);
			return;
		} catch (IOException e) {
			fail(bean, ERROR_NETWORK);
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached only on success; the save path is set before provider.save so the stored record
		// holds it.
		item.setSavePath(file.getAbsolutePath());
		provider.save(item);
		downloads.remove(item.getDownloadKey());
		history.put(item.getDownloadKey(), bean);
		change(bean, DownloadStatus.DOWNLOADED);
		notifyDataChanged();
	}

	/** Copies the response into the file, reporting progress at the update rate and at the end. */
	private long receive(ManagerBean bean, InputStream in, File file, long len) throws IOException {
		OutputStream out = new FileOutputStream(file);
		long done = 0;
		// Starts at the copy's start, so the first report comes updateRate ms in; the report after
		// the loop always gives the final count.
		long reported = System.currentTimeMillis();
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				done += count;
				if (System.currentTimeMillis() - reported >= updateRate) {
					progress(bean, done, len);
					reported = System.currentTimeMillis();
				}
			}
		} finally {
			out.close();
			in.close();
		}
		progress(bean, done, len);
		return done;
	}

	private void progress(final ManagerBean bean, final long progress, final long max) {
		// 524288 of 1048576 bytes gives "50%" and "0.50M/1.00M".
		final String percent = max > 0 ? progress * 100 / max + "%" : "";
		final String million = String.format("%.2fM/%.2fM", progress / 1048576f, max / 1048576f);
		// Kept on the bean so a view drawn later can show the last progress without waiting for
		// the next event.
		bean.setPreviousProgress(progress);
		bean.setPreviousPercentText(percent);
		handler.post(new Notify() {
			@Override
			void call(DownloadWraperListener listener) {
				listener.onProgress(bean, progress, max, million, percent);
			}
		});
	}

	private void fail(ManagerBean bean, int errorCode) {
		// Status changes first, so listeners get onChangeStatus before onError; both go through
		// the same handler in order.
		change(bean, DownloadStatus.ERROR);
		error(bean, errorCode, DownloadStatus.ERROR.ordinal());
	}

	private void error(final ManagerBean bean, final int errorCode, final int status) {
		// Captured now, so a later setVersion does not alter an error already posted.
		final long downloadVersion = version;
		handler.post(new Notify() {
			@Override
			void call(DownloadWraperListener listener) {
				listener.onError(downloadVersion, errorCode, status, bean);
			}
		});
	}

	private void change(final ManagerBean bean, final DownloadStatus status) {
		// Set at once on the calling thread; listeners read it later on the main thread.
		bean.setStatus(status);
		handler.post(new Notify() {
			@Override
			void call(DownloadWraperListener listener) {
				listener.onChangeStatus(status.ordinal(), bean);
			}
		});
	}

	private void notifyDataChanged() {
		handler.post(new Notify() {
			@Override
			void call(DownloadWraperListener listener) {
				listener.onDataChanged();
			}
		});
	}

	/** One event, handed to every registered listener. */
	private abstract class Notify implements Runnable {

		@Override
		public void run() {
			// Iterates the copy-on-write list, so a listener may register or unregister during its
			// callback without disturbing this loop.
			for (DownloadWraperListener listener : listeners) {
				call(listener);
			}
		}

		abstract void call(DownloadWraperListener listener);
	}

	@Override
	public boolean isHistoryItem(Downloadable item) {
		ManagerBean bean = getHistoryBean(item);
		// Needs both a history task and an existing file at its save path.
		return bean != null && bean.getItem().getSavePath() != null && new File(bean.getItem().getSavePath()).exists();
	}

	@Override
	public ManagerBean getHistoryBean(Downloadable item) {
		ManagerBean bean = history.get(item.getDownloadKey());
		// An item whose file is on the SD card already (a backup made or imported since init) is
		// finished as well.
		if (bean == null && item.getSavePath() != null && new File(item.getSavePath()).isFile()) {
			bean = new ManagerBean(1, DownloadStatus.DOWNLOADED, item);
			// Cached only in memory, not saved through the provider, so it is gone after the next
			// init unless saved elsewhere.
			history.put(item.getDownloadKey(), bean);
		}
		return bean;
	}

	@Override
	public boolean isDownloadItem(Downloadable item) {
		return downloads.containsKey(item.getDownloadKey());
	}

	@Override
	public DownloadStatus getStatus(Downloadable item) {
		// A queued, running or failed task takes precedence over history.
		ManagerBean bean = downloads.get(item.getDownloadKey());
		if (bean != null) {
			return bean.getStatus();
		}
		return isHistoryItem(item) ? DownloadStatus.DOWNLOADED : DownloadStatus.NULL;
	}

	@Override
	public ManagerBean getDownloadBean(Downloadable item) {
		return downloads.get(item.getDownloadKey());
	}

	@Override
	public boolean isExists(Downloadable item) {
		// Unlike isHistoryItem, the file is not checked.
		return history.containsKey(item.getDownloadKey());
	}

	@Override
	public void deleteHistory(ManagerBean bean) {
		// Removes the record from the map and the provider; the downloaded file is left on disk.
		history.remove(bean.getItem().getDownloadKey());
		provider.delete(bean.getItem());
		notifyDataChanged();
	}
}
