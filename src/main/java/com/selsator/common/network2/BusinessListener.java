/*
 * Adapts an RxJava observer of ApiResponse to a ResultCallback: onStart at subscribe, onSuccess
 * with message and data for a successful response, onFailure with REQUEST_FAILED and the server
 * message otherwise, and onFailure then onFinish on a stream error. Completion calls onFinish and
 * then disposes the stored subscription. Every callback call is skipped when the callback is null.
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
 *
 */

public class BusinessListener<T> implements Observer<ApiResponse<T>> {

    private ResultCallback<T> callback;

    /**
     * Kept from onSubscribe so that onComplete can dispose it.
     */
    private io.reactivex.disposables.Disposable disposable;

    protected BusinessListener(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        Logger.d("BusinessListener-->onSubscribe");
        disposable = d;
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onNext(ApiResponse<T> response) {
        Logger.d("BusinessListener-->onNext");
        // Each emitted response is judged on its own isSuccess; a failed one does not end the
        // stream, so onFinish still follows at completion.
        if (response.isSuccess()) {
            Logger.d("BusinessListener-->onNext:Success");
            T data = response.resultData;
            if (callback != null) {
                callback.onSuccess(response.resultMsg, data);
            }
        } else {
            Logger.d("BusinessListener-->onNext:Fail");
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.REQUEST_FAILED, response.resultMsg));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(e, "BusinessListener-->onError");
        ApiException exception = ErrorCodes.toApiException(e);
        if (callback != null) {
            callback.onFailure(exception);
            callback.onFinish();
        }
    }

    @Override
    public void onComplete() {
        Logger.d("BusinessListener-->onComplete");
        if (callback != null) {
            callback.onFinish();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
