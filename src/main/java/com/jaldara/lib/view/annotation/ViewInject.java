package com.jaldara.lib.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view with the given id in its host's root view, optionally sets its
 * visibility and makes the named method of the host its click handler.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

	int id();

	/**
	 * Empty means no click handler. A named method must take a single View.
	 */
	String clickMethod() default "";

	/**
	 * This is applied to every bound view, so the default VISIBLE overrides GONE or INVISIBLE set
	 * in the layout.
	 */
	int visible() default android.view.View.VISIBLE;
}
