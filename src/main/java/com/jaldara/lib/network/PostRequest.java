package com.jaldara.lib.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST to one URL, sent as multipart/form-data: the form fields and the file parts are filled
 * in before each send (a DAO's prepare).
 */
public class PostRequest {

	private final String url;

	/**
	 * Linked maps keep insertion order: fields and files are sent, and the cache key is built, in
	 * the order they were put.
	 */
	private final Map<String, String> postParameter = new LinkedHashMap<String, String>();

	private final Map<String, PostContent> binaryParameter = new LinkedHashMap<String, PostContent>();

	public PostRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getPostParameter() {
		return postParameter;
	}

	public Map<String, PostContent> getBinaryParameter() {
		return binaryParameter;
	}

	/** One file part: the file at filePath, sent under fileName. */
	public static class PostContent {

		/**
		 * contentType becomes the part's Content-Type and fileName its Content-Disposition
		 * filename; filePath is only read locally.
		 */
		final String contentType;

		final String fileName;

		final String filePath;

		public PostContent(String contentType, String fileName, String filePath) {
			this.contentType = contentType;
			this.fileName = fileName;
			this.filePath = filePath;
		}
	}
}
