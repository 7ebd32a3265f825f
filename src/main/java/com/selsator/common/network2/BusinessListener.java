package com.selsator.common.network2;

import com.a.a.f;
import com.selsator.common.entity.ApiResponse;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;

import io.reactivex.r;

/**
 * 自定义回调
 *
 *
 */

public class BusinessListener<T> implements r<ApiResponse<T>> {

    private ResultCallback<T> callback;

    private io.reactivex.b.b disposable;

    protected BusinessListener(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(io.reactivex.b.b d) {
        f.a("BusinessListener-->onSubscribe", new Object[0]);
        // Kept so onComplete can dispose the subscription itself.
        disposable = d;
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onNext(ApiResponse<T> response) {
        f.a("BusinessListener-->onNext", new Object[0]);
        // A non-success response goes to onFailure, and onFinish waits for onComplete.
        if (response.isSuccess()) {
            f.a("BusinessListener-->onNext:Success", new Object[0]);
            T data = response.resultData;
            if (callback != null) {
                callback.onSuccess(response.resultMsg, data);
            }
        } else {
            f.a("BusinessListener-->onNext:Fail", new Object[0]);
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.REQUEST_FAILED, response.resultMsg));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        f.a(e, "BusinessListener-->onError");
        ApiException exception = ErrorCodes.handleException(e);
        if (callback != null) {
            callback.onFailure(exception);
            // Either onError or onComplete ends the stream, so onFinish runs once per request.
            callback.onFinish();
        }
    }

    @Override
    public void onComplete() {
        f.a("BusinessListener-->onComplete", new Object[0]);
        if (callback != null) {
            callback.onFinish();
        }
        if (disposable != null && !disposable.isDisposed()) {
            // Releases the upstream at completion; the same disposable stays registered in the
            // manager's composite.
            disposable.dispose();
        }
    }
}
