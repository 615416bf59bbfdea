package com.jaldara.lib.view.common;

/**
 * A view showing one of the states of loaded data: loading, content, error or empty.
 */
public interface DataView {

	void showLoadingView();

	void showContentView();

	void showErrorView();

	void showEmptyView();
}
