/*
 * Fragment base whose onCreateView runs a fixed order: initView must set view, then injectViews
 * fills each @ViewInject field of the subclasses by id and wires its visibility and click method
 * by reflection, then initData uses the bound fields.
 */
package com.jaldara.lib.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldara.lib.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A fragment that builds its root view in initView, binds its @ViewInject fields in that view,
 * then fills them in initData; release runs when the fragment is destroyed.
 */
public abstract class AbstractLevelFragment extends Fragment {

	protected View view;

	protected FragmentActivity fragmentActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentActivity = getActivity();
		// initView must assign view first; injectViews reads it and onCreateView returns it.
		initView();
		injectViews();
		initData();
		return view;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	private void injectViews() {
		// Walks from the concrete class up to, but not including, this class, so fields of
		// intermediate subclasses are bound too.
		for (Class<?> type = getClass(); type != AbstractLevelFragment.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View found = view.findViewById(inject.id());
				try {
					field.setAccessible(true);
					// The field is set even when the id is not found, so it then holds null.
					field.set(this, found);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (found == null) {
					continue;
				}
				// The annotation's visibility, VISIBLE by default, replaces the visibility the
				// layout gave the view.
				found.setVisibility(inject.visible());
				if (inject.clickMethod().length() > 0) {
					found.setOnClickListener(clickHandler(inject.clickMethod()));
				}
			}
		}
	}

	private View.OnClickListener clickHandler(String name) {
		Method method = null;
		// Searches up to Object, so a private method in a superclass counts; the first class that
		// declares the name with a View parameter wins.
		for (Class<?> type = getClass(); method == null && type != null; type = type.getSuperclass()) {
			try {
				method = type.getDeclaredMethod(name, View.class);
			} catch (NoSuchMethodException e) {
				// Looked up in the superclass next.
			}
		}
		if (method == null) {
			// A missing handler fails while the views are bound, not at the first click.
			throw new IllegalStateException("No click method " + name + "(View) in " + getClass().getName());
		}
		method.setAccessible(true);
		final Method handler = method;
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Any exception the handler throws reaches the caller wrapped in
					// IllegalStateException.
					handler.invoke(AbstractLevelFragment.this, v);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void release();
}
