/*
 * Default ResultCallback whose start, success and finish do nothing and whose failure handling
 * shows the error message as a toast. A LOGIN_REQUIRED error also opens the login route through
 * ARouter. Subclasses can override the empty methods and keep this failure handling.
 */
package com.selsator.common.network2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.data.ToastUtil;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;

public class ErrorHandlingCallback<T> implements ResultCallback<T> {

    @Override
    public void onFailure(ApiException apiException) {
        // Codes are compared branch by branch; an error code that matches none of the branches is
        // ignored without a toast.
        if (apiException.errorCode == ErrorCodes.LOGIN_REQUIRED) {
            ToastUtil.showToast(apiException.errorMessage);
            ARouter.getInstance().build("/main/login").navigation();
        } else if (apiException.errorCode == ErrorCodes.SERVER_ERROR) {
            ToastUtil.showToast(apiException.errorMessage);
        } else if (apiException.errorCode == ErrorCodes.REQUEST_FAILED
                || apiException.errorCode == ErrorCodes.NETWORK_ERROR
                || apiException.errorCode == ErrorCodes.SSL_ERROR
                || apiException.errorCode == ErrorCodes.HTTP_ERROR
                || apiException.errorCode == ErrorCodes.PARSE_ERROR
                || apiException.errorCode == ErrorCodes.PAY_ERROR
                || apiException.errorCode == ErrorCodes.PAY_UNAVAILABLE
                || apiException.errorCode == ErrorCodes.PARAM_ERROR) {
            ToastUtil.showToast(apiException.errorMessage);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String message, T data) {

    }

    @Override
    public void onFinish() {

    }
}
