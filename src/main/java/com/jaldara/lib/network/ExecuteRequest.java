/*
 * Runs each request on its own worker thread. The answer text comes either from the static cache
 * or from a fresh send, and read turns it into beans by reflection. The result or an HttpError is
 * then posted back to the main thread. The cache is shared by every instance and locked on itself,
 * while the extras maps belong to one instance and are read on the worker thread, so they must be
 * filled before execute.
 */
package com.jaldara.lib.network;

import android.os.Handler;
import android.os.Looper;

import com.jaldara.lib.network.PostRequest.PostContent;
import com.jaldara.lib.utils.DataListener;
import com.jaldara.lib.utils.core.security.Base;
import com.jaldara.lib.utils.core.security.SecurityUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the server (answer format: stubs/server). In-extras say how the answer is read:
 * "class" (bean class of the items), "decoderesponse" (the answer is encrypted), "countTag" (set:
 * the answer is a page of a longer list whose size is its "total"), "codeTag" (the field holding
 * the answer's code), "cachetime" (set: answers are cached, and one younger than this many ms is
 * used instead of asking). Out-extras hold what was read: "datas" (the items), "total", "code".
 */
public class ExecuteRequest {

	/** url and form fields -> {time, answer} */
	private static final Map<String, Object[]> cache = new HashMap<String, Object[]>();

	private final Map<String, Object> inExtends = new HashMap<String, Object>();

	private final Map<String, Object> outExtends = new HashMap<String, Object>();

	public void putInExtends(String key, Object value) {
		inExtends.put(key, value);
	}

	public Object getOutExtends(String key) {
		return outExtends.get(key);
	}

	/**
	 * Sends the request on a worker thread (a POST when post is not null) and reads the answer;
	 * the listener hears of it on the main thread, with this request as the finished body.
	 */
	public void execute(final String url, final PostRequest post, final DataListener listener) {
		// Bound to the main looper, so every listener callback below runs on the main thread
		// whatever thread posts it.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					// For a POST the key is the url followed by the form-field map's string form;
					// file parts do not enter the key.
					String key = post == null ? url : url + post.getPostParameter();
					Long cachetime = (Long) inExtends.get("cachetime");
					Object[] cached;
					synchronized (cache) {
						cached = cache.get(key);
					}
					// Example: cachetime 60000 with an answer cached at 1000 is reused at 50000
					// (49000 < 60000) and sent again at 70000; with no cachetime the cache is
					// neither read nor written.
					if (cachetime != null && cached != null
							&& System.currentTimeMillis() - (Long) cached[0] < cachetime) {
						read((String) cached[1]);
					} else {
						String answer = send(url, post, listener, main);
						read(answer);
						// The raw answer is stored before decoding, so a reused answer goes
						// through read's decrypt again; it is stored only after read succeeded.
						if (cachetime != null) {
							synchronized (cache) {
								cache.put(key, new Object[] { System.currentTimeMillis(), answer });
							}
						}
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(ExecuteRequest.this);
						}
					});
				} catch (Exception e) {
					// HttpError is itself an IOException, so it is tested first and keeps its HTTP
					// status; other IOExceptions become NETWORK, and parse, cast, decrypt or
					// reflection failures become BAD_ANSWER.
					final HttpError error = e instanceof HttpError ? (HttpError) e : new HttpError(
							e instanceof IOException ? HttpError.NETWORK : HttpError.BAD_ANSWER, e.toString(), e);
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(error.getCode(), error, ExecuteRequest.this);
						}
					});
				}
			}
		}.start();
	}

	private String send(String url, PostRequest post, final DataListener listener, Handler main)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (post != null) {
				// A nanosecond time gives each request its own boundary text.
				String boundary = "mzw" + System.nanoTime();
				connection.setDoOutput(true);
				// Chunked mode streams the body without buffering it and without a Content-Length
				// known beforehand.
				connection.setChunkedStreamingMode(0);
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				// Only file sizes are summed, so form-field text is not part of the progress
				// maximum.
				long total = 0;
				for (PostContent content : post.getBinaryParameter().values()) {
					total += new File(content.filePath).length();
				}
				OutputStream out = connection.getOutputStream();
				for (Map.Entry<String, String> field : post.getPostParameter().entrySet()) {
					// Fields whose value is null are left out of the body.
					if (field.getValue() != null) {
						write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
								+ field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n");
					}
				}
				long sent = 0;
				for (Map.Entry<String, PostContent> part : post.getBinaryParameter().entrySet()) {
					PostContent content = part.getValue();
					write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
							+ "\"; filename=\"" + content.fileName + "\"\r\nContent-Type: "
							+ content.contentType + "\r\n\r\n");
					InputStream in = new FileInputStream(content.filePath);
					try {
						sent += copy(in, out);
					} finally {
						in.close();
					}
					write(out, "\r\n");
					// Progress is posted once per file part. Example: files of 300 and 700 bytes
					// give onProgress(300, 1000), then onProgress(1000, 1000).
					final long current = sent, all = total;
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onProgress(current, all);
						}
					});
				}
				// The closing delimiter ends the multipart body, and closing the stream finishes
				// the chunked upload.
				write(out, "--" + boundary + "--\r\n");
				out.close();
			}
			int status = connection.getResponseCode();
			// Any status other than 200, including other 2xx codes, becomes an HttpError whose
			// message is the error body.
			if (status != HttpURLConnection.HTTP_OK) {
				InputStream error = connection.getErrorStream();
				throw new HttpError(status, error == null ? "" : text(error), null);
			}
			return text(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private void read(String answer) throws Exception {
		// The answer is base-decoded, then decrypted, then read as UTF-8 before being parsed as
		// JSON.
		if (Boolean.TRUE.equals(inExtends.get("decoderesponse"))) {
			answer = new String(SecurityUtils.decrypt(Base.decode(answer)), StandardCharsets.UTF_8);
		}
		JSONObject json = new JSONObject(answer);
		JSONArray datas = json.optJSONArray("datas");
		List<Object> items = new ArrayList<Object>();
		// A missing "datas" array leaves an empty item list.
		for (int i = 0; datas != null && i < datas.length(); i++) {
			items.add(toBean(datas.getJSONObject(i), (Class<?>) inExtends.get("class")));
		}
		outExtends.put("datas", items);
		// With countTag set, a missing "total" key throws JSONException, which execute reports as
		// BAD_ANSWER.
		outExtends.put("total", inExtends.get("countTag") == null ? items.size() : json.getInt("total"));
		if (inExtends.get("codeTag") != null) {
			// The codeTag extra names the JSON key to read, and getInt throws if that key is
			// absent.
			outExtends.put("code", json.getInt((String) inExtends.get("codeTag")));
		}
	}

	/** Sets each field of a new bean from the JSON value of the same name. */
	private static Object toBean(JSONObject json, Class<?> type) throws Exception {
		// The bean class needs a no-argument constructor.
		Object bean = type.getDeclaredConstructor().newInstance();
		// Walks up through the superclasses so inherited fields are filled too, stopping at
		// Object.
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String name = field.getName();
				// Static fields, and keys that are absent or JSON null, are skipped and keep the
				// bean's defaults.
				if (Modifier.isStatic(field.getModifiers()) || json.isNull(name)) {
					continue;
				}
				field.setAccessible(true);
				Class<?> t = field.getType();
				// Only String, int, long, boolean and String[] fields are set; fields of any other
				// type are left untouched.
				if (t == String.class) {
					field.set(bean, json.getString(name));
				} else if (t == int.class) {
					field.setInt(bean, json.getInt(name));
				} else if (t == long.class) {
					field.setLong(bean, json.getLong(name));
				} else if (t == boolean.class) {
					field.setBoolean(bean, json.getBoolean(name));
				} else if (t == String[].class) {
					JSONArray array = json.getJSONArray(name);
					String[] values = new String[array.length()];
					for (int i = 0; i < values.length; i++) {
						values[i] = array.getString(i);
					}
					field.set(bean, values);
				}
			}
		}
		return bean;
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

	private static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		long count = 0;
		// The loop ends when read returns -1 or 0, and it counts the bytes written.
		for (int n; (n = in.read(buffer)) > 0; count += n) {
			out.write(buffer, 0, n);
		}
		return count;
	}

	/**
	 * Reads the whole stream into memory, closes it, and decodes it as UTF-8.
	 */
	private static String text(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
