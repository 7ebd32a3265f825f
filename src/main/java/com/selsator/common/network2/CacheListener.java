/*
 * Maps stream events to ResultCallback calls the same way BusinessListener does, but keeps no
 * subscription and disposes nothing on completion. Each emitted response is handled on its own, so
 * a stream of several items gives one onSuccess or onFailure per item, followed by one onFinish.
 * Callback calls are skipped when the callback is null.
 */
package com.selsator.common.network2;

import com.orhanobut.logger.Logger;
import com.selsator.common.entity.ApiResponse;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;

import io.reactivex.Observer;

/**
 * 自定义回调
 *
 */

public class CacheListener<T> implements Observer<ApiResponse<T>> {

    private ResultCallback<T> callback;


    protected CacheListener(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        Logger.d("CacheListener-->onSubscribe");
        if (callback != null) {
            callback.onStart();
        }

    }

    @Override
    public void onNext(ApiResponse<T> response) {
        Logger.d("CacheListener-->onNext");
        if (response.isSuccess()) {
            Logger.d("CacheListener-->onNext:Success");
            T data = response.resultData;
            if (callback != null) {
                callback.onSuccess(response.resultMsg, data);
            }
        } else {
            Logger.d("CacheListener-->onNext:Fail");
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.REQUEST_FAILED, response.resultMsg));
            }
        }
    }

    /**
     * No onComplete follows an error, so onFinish is called here after onFailure.
     */
    @Override
    public void onError(Throwable e) {
        Logger.e(e, "CacheListener-->onError");
        ApiException exception = ErrorCodes.toApiException(e);
        if (callback != null) {
            callback.onFailure(exception);
            callback.onFinish();
        }
    }

    @Override
    public void onComplete() {
        Logger.d("CacheListener-->onComplete");
        if (callback != null) {
            callback.onFinish();
        }
    }
}
