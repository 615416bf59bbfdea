package com.jaldara.lib.view.content;

import android.app.Activity;
import android.view.View;

/**
 * The content of one page view. Subclasses finish their own construction first; onCreate runs
 * once, when the content is first shown.
 */
public abstract class AbstractViewContent {

	protected final View view;

	protected final Activity activity;

	private boolean created;

	/**
	 * onCreate is not called here, because subclass fields are not set yet while this constructor
	 * runs.
	 */
	public AbstractViewContent(View view, Activity activity) {
		this.view = view;
		this.activity = activity;
	}

	/** Shows the content, creating it on the first call. */
	public View show() {
		if (!created) {
			// The flag is set before onCreate, so calling show from inside onCreate does not
			// create the content twice.
			created = true;
			onCreate(view, activity);
		}
		return view;
	}

	protected View findView(int id) {
		return view.findViewById(id);
	}

	protected abstract void onCreate(View view, Activity activity);
}
