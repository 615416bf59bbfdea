package com.jaldara.lib.utils.constants;

/**
 * Server addresses. The base URL is the system property mzw.server (read once, when this class
 * loads), by default the server replacement of stubs/server on this machine.
 */
public class Paths {

	public static final String PATH_PREFIX_GENERAL = System.getProperty("mzw.server", "http://127.0.0.1:8090");
}
