package com.jaldara.server;

import com.jaldara.lib.utils.core.security.Base;
import com.jaldara.lib.utils.core.security.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

/**
 * Replacement of the maker's HTTP server (which cannot be had), on the JDK's HttpServer, bound to
 * the loopback address. Tests start it in-process (port 0: a free port) and set the system property
 * mzw.server to getBaseUrl() before the app's Paths class loads; main starts it for the app.
 *
 * Protocol, for every endpoint:
 * - Requests: GET with URL parameters, or POST multipart/form-data (fields and files) plus URL
 *   parameters. Lists are paged with "page" (from 1) and "pagesize".
 * - Answer: HTTP 200 with a JSON object {"code": 0, "total": n, "datas": [item, ...]}. Each item's
 *   keys are the field names of the app's bean for it; "total" (the size of the whole list) is sent
 *   by paged lists, "code" says how the request went (0: done).
 * - Errors: HTTP 400 (bad parameters), 404 (unknown path) or 500 (server fault), with
 *   {"code": status, "msg": text}.
 * - Encryption: parameters may come as one parameter "data", the Base text of the SecurityUtils
 *   encryption of the URL query; such a request gets its answer the same way (Base text of the
 *   encrypted JSON).
 *
 * Endpoints: /mzwhelper/mzw_game_data_dic.php (parameter "time", seconds): the game-data dictionary
 * entries of game_data_dic.json changed after that time; the shared save files of SaveFiles. More
 * are added with handle, files with serve.
 */
public class MzwServer {

	/** Answers one request; IllegalArgumentException gives 400, other failures 500. */
	public interface Endpoint {
		JSONObject answer(Request request) throws Exception;
	}

	/** Gives the bytes of the file of that name, or null. */
	public interface FileSource {
		byte[] get(String name) throws Exception;
	}

	private final HttpServer server;

	public MzwServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		final JSONArray dictionary = new JSONArray(new String(
				Files.readAllBytes(Paths.get("stubs/server/game_data_dic.json")), StandardCharsets.UTF_8));
		handle("/mzwhelper/mzw_game_data_dic.php", new Endpoint() {
			@Override
			public JSONObject answer(Request request) throws Exception {
				long time = request.param("time") == null ? 0 : Long.parseLong(request.param("time"));
				JSONArray datas = new JSONArray();
				for (int i = 0; i < dictionary.length(); i++) {
					if (dictionary.getJSONObject(i).getLong("time") > time) {
						datas.put(dictionary.getJSONObject(i));
					}
				}
				return new JSONObject().put("code", 0).put("datas", datas);
			}
		});
		new SaveFiles(this);
		server.start();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Serves path (and the paths below it) with endpoint. */
	public void handle(String path, final Endpoint endpoint) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				int status = 200;
				String body;
				try {
					Request request = new Request(exchange);
					body = endpoint.answer(request).toString();
					if (request.encrypted) {
						body = Base.encode(SecurityUtils.encrypt(body.getBytes(StandardCharsets.UTF_8)));
					}
				} catch (Exception e) {
					status = e instanceof IllegalArgumentException ? 400 : 500;
					body = "{\"code\":" + status + ",\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
				}
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(status, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
	}

	/** Serves the files of source below path as they are, named by the rest of their path (404: none). */
	public void serve(final String path, final FileSource source) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes;
				try {
					bytes = source.get(exchange.getRequestURI().getPath().substring(path.length()));
				} catch (Exception e) {
					throw new IOException(e);
				}
				exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
				if (bytes != null) {
					exchange.getResponseBody().write(bytes);
				}
				exchange.close();
			}
		});
	}

	/** The page that the request's "page" and "pagesize" ask for out of all, as an answer. */
	public static JSONObject page(JSONArray all, Request request) throws Exception {
		int size = Integer.parseInt(request.param("pagesize"));
		JSONArray datas = new JSONArray();
		for (int i = (Integer.parseInt(request.param("page")) - 1) * size; i >= 0 && i < all.length()
				&& datas.length() < size; i++) {
			datas.put(all.get(i));
		}
		return new JSONObject().put("code", 0).put("total", all.length()).put("datas", datas);
	}

	/** Serves on the port of the mzw.server address (by default the one Paths uses) until killed. */
	public static void main(String[] args) throws Exception {
		String base = System.getProperty("mzw.server", com.jaldara.lib.utils.constants.Paths.PATH_PREFIX_GENERAL);
		System.out.println("Serving " + new MzwServer(new java.net.URL(base).getPort()).getBaseUrl());
	}
}
