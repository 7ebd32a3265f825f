/*
 * Callback contract for one request: a start, success or failure results, and a finish.
 */
package com.selsator.common.network2;

import com.selsator.common.exception.ApiException;

/**
 * 自定义控制Rxjava结果的回调
 *
 */

public interface ResultCallback<T> {
    void onStart();

    void onFailure(ApiException apiException);

    void onSuccess(String message, T data);

    void onFinish();
}
