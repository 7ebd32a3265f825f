/*
 * Serves insurance requests for a router path: paged order lists, insurance types and new orders.
 * getInsuranceOrders and createOrder check their arguments first. On the first failed check they
 * pass an ApiException to the callback, if there is one, and return without sending anything.
 * Otherwise, like loadInsuranceTypes, they build a call from the shared HttpManager API service
 * and hand it, with the callback, to the inherited execute. createOrder also formats its times
 * with DeviceHelper.DATE_FORMAT and turns the persons list into JSON with the shared Gson.
 */
package com.selsator.insurance.service;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.blankj.utilcode.util.TimeUtils;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.data.JsonHelper;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.common.entity.insurance.InsuranceOrderTO;
import com.selsator.common.entity.insurance.InsurancePersonTO;
import com.selsator.common.entity.insurance.InsuranceTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network.HttpManager;
import com.selsator.common.request.RequestManager;
import com.selsator.common.network2.ResultCallback;
import com.selsator.common.router.service.IInsuranceProvider;

import java.util.List;

@Route(path = "/provider/insurance")
public class InsuranceProviderImpl extends RequestManager implements IInsuranceProvider {

    /**
     * Only writes a log line; this class sets up no state of its own here.
     */
    @Override
    public void init(Context context) {
        Logger.i("IInsuranceProvider -->初始化");
    }

    /**
     * A missing token fails as LOGIN_REQUIRED and bad paging fails as PARAM_ERROR; keywords are
     * not checked and go to the API as given.
     */
    @Override
    public void getInsuranceOrders(String userToken,
                                   int pageIndex,
                                   int pageSize,
                                   String keywords,
                                   ResultCallback<List<InsuranceOrderTO>> callback) {
        if (TextUtils.isEmpty(userToken)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        // Pages are 1-based: pageIndex 0 with pageSize 10 fails here, while pageIndex 1 with
        // pageSize 10 goes on to the request.
        if (pageIndex < 1 || pageSize <= 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService()
                .getInsuranceOrders(userToken, pageIndex, pageSize, keywords, false), callback);
    }

    /**
     * Sends no token and runs no checks, so the types request goes out on every call.
     */
    public void loadInsuranceTypes(ResultCallback<List<InsuranceTO>> callback) {
        execute(HttpManager.getInstance().getApiService().getInsuranceTypes(), callback);
    }

    /**
     * Checks run in this order: token, then times by workType, then required text fields, then the
     * persons list. The first failure ends the method, so the callback gets at most one failure
     * and no request is sent.
     */
    public void createOrder(String userToken,
                            long startTime,
                            long endTime,
                            String buyerName,
                            String buyerIdNo,
                            String buyerIdTerm,
                            String productId,
                            String buyerType,
                            int workType,
                            List<InsurancePersonTO> peoples,
                            ResultCallback<PayInfoTO> callback) {
        if (TextUtils.isEmpty(userToken)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        // Type 1 needs both a start and an end time; every other type checks only the start time,
        // yet the end time is still formatted and sent.
        if (workType == 1) {// 需要开始和结束时间
            if (startTime <= 0 || endTime <= 0) {
                if (callback != null) {
                    callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择开始或结束时间！"));
                }
                return;
            }
            // now is read once, so both times are compared with the same instant; a time exactly
            // equal to now passes.
            long now = System.currentTimeMillis();
            if ((startTime - now < 0 || endTime - now < 0)) {
                if (callback != null) {
                    callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "开始或结束时间不能小于当前时间！"));
                }
                return;
            }
            // Equal times fail too: start 5000 and end 5000 give 0, which is not above 0.
            if (endTime - startTime <= 0) {
                if (callback != null) {
                    callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "结束时间不能再开始日期之前！"));
                }
                return;
            }
        } else {// 只需要开始时间
            if (startTime <= 0) {
                if (callback != null) {
                    callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择开始或结束时间！"));
                }
                return;
            }
            long now = System.currentTimeMillis();
            if (startTime - now < 0) {
                if (callback != null) {
                    callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "开始或结束时间不能小于当前时间！"));
                }
                return;
            }
        }
        // The ID term is the only text field that may be empty.
        if (TextUtils.isEmpty(buyerName) ||
                TextUtils.isEmpty(buyerIdNo) ||
                TextUtils.isEmpty(productId) ||
                TextUtils.isEmpty(buyerType)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        // A null or empty persons list is refused even when every other field is valid.
        if (peoples == null || peoples.isEmpty()) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        // The whole persons list goes to the API as one JSON array string, not as separate fields.
        String personsJson = JsonHelper.getInstance().getGson().toJson(peoples);
        // Both times travel as text in DeviceHelper.DATE_FORMAT, and buyerIdTerm is passed through
        // even when empty.
        execute(HttpManager.getInstance().getApiService()
                .createInsuranceOrder(userToken,
                        TimeUtils.millis2String(startTime, DeviceHelper.DATE_FORMAT),
                        TimeUtils.millis2String(endTime, DeviceHelper.DATE_FORMAT),
                        buyerName,
                        buyerIdNo,
                        buyerIdTerm,
                        productId,
                        buyerType,
                        personsJson,
                        false), callback);
    }
}
