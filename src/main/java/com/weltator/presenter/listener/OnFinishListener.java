/*
 * Callback receiving either a typed result or a failure message string.
 */
package com.weltator.presenter.listener;

/**
 * @Description: 网络请求返回接口
 */

public interface OnFinishListener<T> {
    void onSuccess(T result);
    void onFailure(String errorMsg);
}
