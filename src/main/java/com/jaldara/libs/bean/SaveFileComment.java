package com.jaldara.libs.bean;

/**
 * A comment on a shared save file, as the server lists it.
 */
public class SaveFileComment {

	/** The server's id of the comment; empty for one that the server has not counted yet. */
	private String commentId;

	private String username;

	private String device;

	private String comment;

	private long time;

	public String getCommentId() {
		return commentId;
	}

	public String getUsername() {
		return username;
	}

	public String getDevice() {
		return device;
	}

	public String getComment() {
		return comment;
	}

	public long getTime() {
		return time;
	}
}
