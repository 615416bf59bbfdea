package com.jaldara.lib.datainterface.domain;

/**
 * A signed-in user of the server.
 */
public class User {

	/**
	 * 0 and null until filled, as the class has no setters.
	 */
	private int userid;

	private String username;

	private String mail;

	public int getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getMail() {
		return mail;
	}
}
