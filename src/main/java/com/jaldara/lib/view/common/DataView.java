package com.jaldara.lib.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The data layout: of its children it shows the one for the current state (loading, error,
 * server error, empty, content) and hides the others; the child ids are set through the setters.
 * With retry shown, a click on the error child runs the retry listener.
 */
public class DataView extends FrameLayout {

	private int loadingId;

	private int errorId;

	private int serverErrorId;

	private int emptyId;

	private int dataId;

	private boolean showRetry;

	private View.OnClickListener retryListener;

	public DataView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadingid(int id) {
		loadingId = id;
	}

	public void setErrorId(int id) {
		errorId = id;
	}

	public void setServerErrorId(int id) {
		serverErrorId = id;
	}

	public void setEmptyid(int id) {
		emptyId = id;
	}

	public void setDataId(int id) {
		dataId = id;
	}

	public void setShowRetry(boolean showRetry) {
		this.showRetry = showRetry;
	}

	public void setRetryOnClickListener(View.OnClickListener listener) {
		retryListener = listener;
	}

	public void showLoadingView() {
		show(loadingId);
	}

	public void showContentView() {
		show(dataId);
	}

	public void showErrorView() {
		show(errorId);
	}

	public void showServerErrorView() {
		show(serverErrorId);
	}

	public void showEmptyView() {
		show(emptyId);
	}

	/**
	 * An id that was never set is 0; showing it hides every child unless one has id 0.
	 */
	private void show(int id) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setVisibility(child.getId() == id ? VISIBLE : GONE);
			// The listener is only ever set, never cleared. Turning showRetry off later leaves a
			// listener already in place.
			if (id == errorId && child.getId() == id && showRetry) {
				child.setOnClickListener(retryListener);
			}
		}
	}
}
