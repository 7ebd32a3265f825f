/*
 * Runs the Alipay SDK payment for a server-signed order string off the main thread. The outcome is
 * reported on the main thread through a ResultCallback.
 */
package com.selsator.common.data;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.selsator.common.R;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ResultCallback;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 支付宝支付：orderInfo 是服务端签好的订单串，结果 9000 为支付成功
 */
public class AliPayHelper {

    public static void pay(final Activity activity, final String orderInfo, final ResultCallback<Boolean> callback) {
        // payV2 blocks until the payment screen finishes, which is why it runs on the io
        // scheduler. Passing true asks the SDK to show its loading indicator.
        Observable.fromCallable(() -> new PayTask(activity).payV2(orderInfo, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Map<String, String> result) -> {
                    String status = result.get("resultStatus");
                    // Status 9000 gives success with true. Status 6001 fails with the cancel
                    // message. Any other or missing status fails with the generic failure message.
                    // Every failure uses PAY_ERROR.
                    if ("9000".equals(status)) {
                        callback.onSuccess(activity.getString(R.string.error_code_success), true);
                    } else if ("6001".equals(status)) {
                        callback.onFailure(new ApiException(ErrorCodes.PAY_ERROR, activity.getString(R.string.error_code_cancel)));
                    } else {
                        callback.onFailure(new ApiException(ErrorCodes.PAY_ERROR, activity.getString(R.string.error_code_fail)));
                    }
                }, throwable -> callback.onFailure(ErrorCodes.toApiException(throwable)));
    }
}
