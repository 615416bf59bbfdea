/*
 * Gives every AsyncListener callback an empty body so callers override only the ones they need,
 * with a constructor value and an optional ManagerBean kept for subclasses.
 */
package com.jaldara.libs.controller.listeners;

import com.jaldara.lib.manager.ManagerBean;

/***
 * 简单实现类
 */
public class SimpleAsyncListener<T> implements AsyncListener<T> {

    protected T t;
    protected ManagerBean bean;

    public SimpleAsyncListener(T t) {
        this.t = t;
    }

    public SimpleAsyncListener(T t, ManagerBean bean) {
        this.t = t;
        this.bean = bean;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(AsyncBeanInfo infoBean) {
    }

    @Override
    public void onInitConfig() {
    }

    /**
     * The parameter shadows the field t, which holds the constructor value, not the result.
     */
    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onFailure(AsyncBeanInfo infoBean) {
    }

    @Override
    public void onCancel() {
    }
}
