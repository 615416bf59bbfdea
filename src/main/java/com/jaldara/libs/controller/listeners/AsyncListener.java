/*
 * Callbacks a screen implements to follow an asynchronous job from start through loading to
 * success, failure or cancel.
 */
package com.jaldara.libs.controller.listeners;

/***
 * 异步接口 主要用于界面监听状态
 */
public interface AsyncListener<T> {

	public boolean showProgress = true;

	void onStart();

	/** 传输中 */
	void onLoading(AsyncBeanInfo infoBean);

	void onInitConfig();

	/** 传输结束 */
	void onSuccess(T t);

	/** 异常 */
	void onFailure(AsyncBeanInfo infoBean);

	/** 取消 */
	void onCancel();
}
