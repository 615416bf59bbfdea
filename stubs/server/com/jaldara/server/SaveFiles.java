package com.jaldara.server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The server's shared save files, kept in memory: the uploaded saves (their fields, .gsv files and
 * icons) and their comments. Paths under /mzwhelper/savefile/:
 * - upload.php (POST, UpLoadGameSaveV2Dao's fields, .gsv file "files", icon "iconFiles"): stores a
 *   new save and answers its "id"; a file whose md5 is held already is refused.
 * - md5check.php ("md5check"): one item when a save of that md5 is held, else none.
 * - hot.php: every save, most downloaded first. list.php: the saves of "packageName" (and
 *   "versionCode"), of "id", of the user "userid", or whose game name or title holds "search",
 *   newest first. The items' keys are SaveFile's fields; the .gsv file is served at downloadPath,
 *   which is also the baiduUrl (the app downloads saves with an http baiduUrl at once).
 * - games.php (POST "appContent", XmlPostUtil's XML of the installed apps): those that have saves,
 *   as Sultgame items.
 * - share.php ("id"): counts a share of that save.
 * - comments.php ("md5"): the comments on that save, newest first. comment.php (POST "id", "uid",
 *   "username", "device", "comment"): adds one.
 * - gsv/<id>.gsv, icon/<id>.png: the uploaded files; each .gsv download is counted.
 */
class SaveFiles {

	private static final String PATH = "/mzwhelper/savefile/";

	/** The saves, oldest first. */
	private final List<JSONObject> saves = new ArrayList<JSONObject>();

	/** "gsv/<id>.gsv" or "icon/<id>.png" -> the file. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** Save id -> its comments, oldest first. */
	private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();

	private final String base;

	SaveFiles(MzwServer server) {
		base = server.getBaseUrl() + PATH;
		server.handle(PATH + "upload.php", this::upload);
		server.handle(PATH + "md5check.php", this::md5check);
		server.handle(PATH + "hot.php", request -> list(request, true));
		server.handle(PATH + "list.php", request -> list(request, false));
		server.handle(PATH + "games.php", this::games);
		server.handle(PATH + "share.php", this::share);
		server.handle(PATH + "comments.php", this::comments);
		server.handle(PATH + "comment.php", this::comment);
		server.serve(PATH, this::file);
	}

	private synchronized JSONObject upload(Request request) throws Exception {
		byte[] gsv = request.files.get("files");
		String md5 = request.param("md5");
		if (gsv == null || md5 == null || request.param("packageName") == null || find("md5", md5) != null) {
			throw new IllegalArgumentException("a .gsv file not held yet, its md5 and its package are needed");
		}
		String id = String.valueOf(saves.size() + 1);
		String url = base + "gsv/" + id + ".gsv";
		files.put("gsv/" + id + ".gsv", gsv);
		JSONObject save = new JSONObject().put("id", id).put("md5", md5).put("size", gsv.length)
				.put("packageName", request.param("packageName")).put("appName", request.param("appName"))
				.put("versionName", request.param("versionName")).put("title", request.param("title"))
				.put("description", request.param("descrption")).put("author", request.param("author"))
				.put("uid", Integer.parseInt(request.param("userid"))).put("mail", request.param("authorEmail"))
				.put("dateTimeMillis", System.currentTimeMillis()).put("downloadCount", 0)
				.put("downloadPath", url).put("baiduUrl", url);
		if (request.param("versionCode") != null) {
			save.put("versionCode", Integer.parseInt(request.param("versionCode")));
		}
		if (request.files.get("iconFiles") != null) {
			files.put("icon/" + id + ".png", request.files.get("iconFiles"));
			save.put("icon", base + "icon/" + id + ".png");
		}
		saves.add(save);
		comments.put(id, new ArrayList<JSONObject>());
		return answer(1).put("datas", new JSONArray().put(new JSONObject().put("id", id)));
	}

	private synchronized JSONObject md5check(Request request) throws Exception {
		return answer(find("md5", request.param("md5check")) == null ? 0 : 1);
	}

	private synchronized JSONObject list(Request request, boolean hot) throws Exception {
		List<JSONObject> sorted = new ArrayList<JSONObject>(saves);
		Collections.reverse(sorted);
		if (hot) {
			sorted.sort(Comparator.comparingInt(save -> -save.optInt("downloadCount")));
		}
		String search = request.param("search") == null ? "" : request.param("search").toLowerCase();
		JSONArray found = new JSONArray();
		for (JSONObject save : sorted) {
			if (is(save, "packageName", request.param("packageName")) && is(save, "versionCode", request.param("versionCode"))
					&& is(save, "id", request.param("id")) && is(save, "uid", request.param("userid"))
					&& (save.optString("appName") + " " + save.optString("title")).toLowerCase().contains(search)) {
				found.put(save);
			}
		}
		return MzwServer.page(found, request);
	}

	private synchronized JSONObject games(Request request) throws Exception {
		NodeList apps = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(request.param("appContent")))).getElementsByTagName("item");
		JSONArray found = new JSONArray();
		for (int i = 0; i < apps.getLength(); i++) {
			Element app = (Element) apps.item(i);
			String packageName = text(app, "packageName");
			int count = 0;
			for (JSONObject save : saves) {
				count += save.getString("packageName").equals(packageName) ? 1 : 0;
			}
			if (count > 0) {
				found.put(new JSONObject().put("packagename", packageName).put("appname", text(app, "appName"))
						.put("appversion", text(app, "versionName")).put("savefilecount", String.valueOf(count)));
			}
		}
		return MzwServer.page(found, request);
	}

	private synchronized JSONObject share(Request request) throws Exception {
		JSONObject save = held(request.param("id"));
		save.put("shareCount", save.optInt("shareCount") + 1);
		return answer(1);
	}

	private synchronized JSONObject comments(Request request) throws Exception {
		JSONObject save = find("md5", request.param("md5"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (save != null) {
			list.addAll(comments.get(save.getString("id")));
		}
		Collections.reverse(list);
		return MzwServer.page(new JSONArray(list), request);
	}

	private synchronized JSONObject comment(Request request) throws Exception {
		held(request.param("id"));
		if (request.param("comment") == null || request.param("comment").trim().isEmpty()) {
			throw new IllegalArgumentException("empty comment");
		}
		List<JSONObject> list = comments.get(request.param("id"));
		list.add(new JSONObject().put("commentId", request.param("id") + "-" + (list.size() + 1))
				.put("username", request.param("username")).put("comment", request.param("comment"))
				.put("device", URLDecoder.decode(request.param("device"), StandardCharsets.UTF_8))
				.put("time", System.currentTimeMillis()));
		return answer(0);
	}

	private synchronized byte[] file(String name) throws Exception {
		if (files.containsKey(name) && name.endsWith(".gsv")) {
			JSONObject save = find("downloadPath", base + name);
			save.put("downloadCount", save.optInt("downloadCount") + 1);
		}
		return files.get(name);
	}

	/** A done answer with that many empty items. */
	private static JSONObject answer(int items) throws Exception {
		JSONArray datas = new JSONArray();
		for (int i = 0; i < items; i++) {
			datas.put(new JSONObject());
		}
		return new JSONObject().put("code", 0).put("total", items).put("datas", datas);
	}

	private JSONObject find(String key, String value) {
		for (JSONObject save : saves) {
			if (save.optString(key).equals(value)) {
				return save;
			}
		}
		return null;
	}

	private JSONObject held(String id) {
		JSONObject save = find("id", id);
		if (save == null) {
			throw new IllegalArgumentException("no save " + id);
		}
		return save;
	}

	private static boolean is(JSONObject save, String key, String value) {
		return value == null || value.equals(save.optString(key));
	}

	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent();
	}
}
