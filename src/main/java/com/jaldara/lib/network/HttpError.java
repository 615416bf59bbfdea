package com.jaldara.lib.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A failed request, with its code: the HTTP status of an error answer, NETWORK when no answer
 * came, BAD_ANSWER when the answer could not be read.
 */
public class HttpError extends IOException {

	/**
	 * Negative, so these codes never clash with an HTTP status.
	 */
	public static final int NETWORK = -1;

	public static final int BAD_ANSWER = -2;

	/** The codes that are the server's fault (retrying does not help), with their meaning. */
	public static final Map<Integer, String> httpServerErrorDict = new HashMap<Integer, String>();

	static {
		// BAD_ANSWER is listed with the statuses, so an unreadable answer also counts as the
		// server's fault.
		httpServerErrorDict.put(500, "Internal Server Error");
		httpServerErrorDict.put(502, "Bad Gateway");
		httpServerErrorDict.put(503, "Service Unavailable");
		httpServerErrorDict.put(BAD_ANSWER, "Unreadable answer");
	}

	private final int code;

	public HttpError(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
