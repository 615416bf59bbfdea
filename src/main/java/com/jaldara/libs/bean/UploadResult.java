package com.jaldara.libs.bean;

/**
 * The answer to an uploaded save file: the id the server gave it.
 */
public class UploadResult {

	private String id;

	public String getId() {
		return id;
	}
}
