package com.selsator.common.network2;

import com.a.a.f;
import com.selsator.common.entity.ApiResponse;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;

import io.reactivex.r;

/**
 * 自定义回调
 *
 */

public class CacheListener<T> implements r<ApiResponse<T>> {

    private ResultCallback<T> callback;


    protected CacheListener(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(io.reactivex.b.b d) {
        f.a("CacheListener-->onSubscribe", new Object[0]);
        // In RequestManager this follows dispatchResult's own onStart, so onStart fires twice.
        if (callback != null) {
            callback.onStart();
        }

    }

    @Override
    public void onNext(ApiResponse<T> response) {
        f.a("CacheListener-->onNext", new Object[0]);
        // Each emitted value triggers its own onSuccess or onFailure, so a cache hit and a network
        // result can each call back.
        if (response.isSuccess()) {
            f.a("CacheListener-->onNext:Success", new Object[0]);
            T data = response.resultData;
            if (callback != null) {
                callback.onSuccess(response.resultMsg, data);
            }
        } else {
            f.a("CacheListener-->onNext:Fail", new Object[0]);
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.REQUEST_FAILED, response.resultMsg));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        f.a(e, "CacheListener-->onError");
        ApiException exception = ErrorCodes.handleException(e);
        if (callback != null) {
            callback.onFailure(exception);
            callback.onFinish();
        }
    }

    @Override
    public void onComplete() {
        f.a("CacheListener-->onComplete", new Object[0]);
        if (callback != null) {
            // Runs once, after all cached and network values.
            callback.onFinish();
        }
    }
}
