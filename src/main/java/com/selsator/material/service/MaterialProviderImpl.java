package com.selsator.material.service;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.selsator.common.data.JsonHelper;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.common.entity.common.ShareTO;
import com.selsator.common.entity.craftsman.RemarkTO;
import com.selsator.common.entity.material.BrandTO;
import com.selsator.common.entity.material.MaterialOrderTO;
import com.selsator.common.entity.material.OrderDetailTO;
import com.selsator.common.entity.material.PackageDetailTO;
import com.selsator.common.entity.material.PackageTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network.HttpManager;
import com.selsator.common.request.RequestManager;
import com.selsator.common.network2.ResultCallback;
import com.selsator.common.router.service.IMaterialProvider;

import java.util.List;

/**
 * Every request method checks its arguments first and, when one fails, reports the failure to the
 * callback without making a network call; a null callback just means the failure goes unreported.
 */
@Route(path = "/provider/material")
public class MaterialProviderImpl extends RequestManager implements IMaterialProvider {

    @Override
    public void init(Context context) {
        Logger.i("IMaterialProvider -->初始化");
    }

    /**
     * 获取全部材料套餐列表
     * @param token 用户token
     * @param body_id 班组队长id
     * @param mobile 班组队长联系电话
     * @param page 页码
     * @param limit 页大小
     * @param callback 异步回调
     */
    public void queryPackageList(String token, String body_id, String mobile, int page, int limit, final ResultCallback<List<PackageTO>> callback) {
        // Pages are numbered from 1, and a limit of zero is rejected here, so page 0 or limit 0
        // never reaches the server.
        if (page < 1 || limit <= 0){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService()
                .queryPackageList(token, body_id, mobile, page, limit, false), callback);
    }

    public void getPackageDetails(String packageId, ResultCallback<List<PackageDetailTO>> callback) {
        if (TextUtils.isEmpty(packageId)){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService()
                .getPackageDetails(packageId, false), callback);
    }

    @Override
    public void getMaterialOrders(String token, int page, int limit, ResultCallback<List<MaterialOrderTO>> callback) {
        if (TextUtils.isEmpty(token)) {
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        if (page < 1 || limit <= 0){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService()
                .getMaterialOrders(token, page, limit, false), callback);
    }

    public void getMaterialBrands(String token, int page, int limit, ResultCallback<List<BrandTO>> callback) {
        // Unlike queryPackageList, a limit of 0 passes this check; only negative limits are
        // rejected.
        if (page < 1 || limit < 0){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        // The tag names this request, distinguishing it from untagged calls made through the same
        // manager.
        executeWithTag(HttpManager.getInstance().getApiService()
                .getAllMaterialBrand(token, page, limit, false), callback, "getAllMaterialBrand");
    }

    public void createMaterialOrder(String token, String orderStr, List<PackageDetailTO> packages, ResultCallback<MaterialOrderTO> callback) {
        if (TextUtils.isEmpty(token)) {
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        // An order needs at least one package; an empty list fails here before any JSON is built.
        if (TextUtils.isEmpty(orderStr) || packages == null || packages.size() == 0){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // The package list is sent as a single JSON string parameter rather than as separate
        // fields.
        String packageDetails = JsonHelper.getInstance().getGson().toJson(packages);

        execute(HttpManager.getInstance().getApiService()
                .createMaterialOrder(token, orderStr, packageDetails), callback);
    }

    public void getPayInfo(String orderId, String token, String payWay, int netInfoType, ResultCallback<PayInfoTO> callback) {
        // An empty orderId is reported as NOT_LOGIN, while an empty token is reported as
        // PARAM_INVALID; callers that branch on the error code see these two swapped.
        if (TextUtils.isEmpty(orderId)){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        if (TextUtils.isEmpty(token)){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        // An empty payWay fails with PARAM_INVALID, although the message shown to the user asks
        // for a delivery address.
        if (TextUtils.isEmpty(payWay)) {
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择收货地址"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService()
                .getPayInfo(orderId, token, payWay, netInfoType), callback);
    }

    public void getOrderDetail(String orderId, ResultCallback<OrderDetailTO> callback) {
        if (TextUtils.isEmpty(orderId)){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService()
                .getOrderDetail(orderId), callback);

    }


    public void searchUsers(String mobile, String root_user, int page, int limit, ResultCallback<List<ShareTO>> callback) {
        // Only root_user is required; mobile may be empty and is passed through as given.
        if (TextUtils.isEmpty(root_user)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // As in getMaterialBrands, a limit of 0 is accepted here.
        if (page < 1 || limit < 0){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        executeWithTag(HttpManager.getInstance().getApiService()
                .searchUserByName(mobile, root_user, page, limit), callback, "searchUserByName");
    }

    public void updateOrderStatus(String id, String status, String body_mobile, ResultCallback<Void> callback) {
        // An empty status is reported as NOT_LOGIN rather than PARAM_INVALID.
        if (TextUtils.isEmpty(status)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(body_mobile)){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService()
                .sharePackageOrder(id, status, body_mobile), callback);
    }

    public void cancelOrder(String id, ResultCallback<Void> callback) {
        if (TextUtils.isEmpty(id)){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService()
                .confirmReceivePackage(id), callback);
    }

    public void addOrderRemarks(String id, String body_mobile, String orderType, List<RemarkTO> remarks, ResultCallback<Void> callback) {
        // An empty body_mobile is treated as not logged in; the other fields and a non-empty
        // remark list are checked afterwards.
        if (TextUtils.isEmpty(body_mobile)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(orderType) || remarks == null || remarks.size() == 0){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // The remarks are serialized to one JSON string, in the same way as the package details in
        // createMaterialOrder.
        String remarkDetails = JsonHelper.getInstance().getGson().toJson(remarks);

        execute(HttpManager.getInstance().getApiService()
                .addOrderRemarks(id, body_mobile, orderType, remarkDetails), callback);
    }
}
