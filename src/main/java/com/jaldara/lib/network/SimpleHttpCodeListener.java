package com.jaldara.lib.network;

import java.util.List;

/**
 * A SimpleHttpListener that also receives the answer's code.
 */
public class SimpleHttpCodeListener<T> extends SimpleHttpListener<T> {

	/**
	 * Does nothing by default; override to get the answer's code with the page.
	 */
	public void onComplete(int totalCount, int code, List<T> items) {
	}
}
