/*
 * Parses the request in its constructor. URL query pairs go into params, and a "data" parameter is
 * replaced by the pairs of its decrypted query. A multipart/form-data body is then split at its
 * boundary into text fields (params) and files. Later values overwrite earlier ones of the same
 * name.
 */
package com.jaldara.server;

import com.jaldara.lib.utils.core.security.Base;
import com.jaldara.lib.utils.core.security.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to MzwServer: its URL parameters and form fields (decrypted when they came
 * encrypted), and its uploaded files.
 */
public class Request {

	public final Map<String, String> params = new HashMap<String, String>();

	/** Field name -> the file's bytes. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** Field name -> the file's name. */
	public final Map<String, String> fileNames = new HashMap<String, String>();

	final boolean encrypted;

	Request(HttpExchange exchange) throws IOException {
		readQuery(exchange.getRequestURI().getRawQuery());
		encrypted = params.containsKey("data");
		if (encrypted) {
			readQuery(new String(SecurityUtils.decrypt(Base.decode(params.remove("data"))), StandardCharsets.UTF_8));
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			readParts(bytes(exchange.getRequestBody()), ("--" + type.substring(type.indexOf("boundary=") + 9))
					.getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	/** The parameter or form field, or null. */
	public String param(String name) {
		return params.get(name);
	}

	private void readQuery(String query) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private void readParts(byte[] body, byte[] delimiter) {
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int next = indexOf(body, delimiter, start + delimiter.length);
			if (next < 0) {
				break;
			}
			int headersStart = start + delimiter.length + 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName == null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				files.put(name, content);
				fileNames.put(name, fileName);
			}
			start = next;
		}
	}

	private static String attribute(String headers, String key) {
		Matcher matcher = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = from; i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] bytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
