package com.jaldara.lib.view.annotation;

import android.content.Context;
import android.view.View;

/**
 * A host whose views are looked up by id.
 */
public interface ViewInjectable {

	public View findView(int id);

	public Context getContext();
}
