/*
 * Same callback set as AsyncListener without the loading and config steps, and success delivers a
 * List of results.
 */
package com.jaldara.libs.controller.listeners;

import java.util.List;

/***
 * 异步接口 主要用于界面监听状态
 */
public interface AsyncListener2<T> {

    public boolean showProgress = true;

    void onStart();
    
    /** 传输结束 */
    void onSuccess(List<T> t);

    /** 异常 */
    void onFailure(AsyncBeanInfo infoBean);

    /** 取消 */
    void onCancel();
}
