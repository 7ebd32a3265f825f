/*
 * Wraps the material-shop endpoints of the ApiService from HttpManager behind the
 * IMaterialProvider router service. Each public method first checks its arguments. On a bad value
 * it reports an ApiException to the callback, if one is given, and returns without building any
 * request. Otherwise it builds the service call and passes it with the callback to the inherited
 * execute or executeWithTag. Methods that take a userId check it first, so an empty userId yields
 * LOGIN_REQUIRED even when other arguments are also bad. List arguments are turned into one JSON
 * string with the shared Gson before sending.
 */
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

@Route(path = "/provider/material")
public class MaterialProviderImpl extends RequestManager implements IMaterialProvider {

    @Override
    public void init(Context context) {
        // init only logs; this class holds no fields of its own to prepare.
        Logger.i("IMaterialProvider -->初始化");
    }

    /**
     * 获取全部材料套餐列表
     * @param materialType 材料类型
     * @param brandId 品牌id
     * @param cityCode 城市编码
     * @param page 页码
     * @param limit 页大小
     * @param callback 异步回调
     */
    public void queryPackageList(String materialType, String brandId, String cityCode, int page, int limit, final ResultCallback<List<PackageTO>> callback) {
        // Pages start at 1 and limit must be positive, so page=0 or limit=0 each fail with
        // PARAM_ERROR and no request is made.
        if (page < 1 || limit <= 0){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        // The trailing false is passed unchanged to the ApiService call, and execute receives the
        // built call together with the callback.
        execute(HttpManager.getInstance().getApiService()
                .queryPackageList(materialType, brandId, cityCode, page, limit, false), callback);
    }

    public void getPackageDetails(String packageId, ResultCallback<List<PackageDetailTO>> callback) {
        // TextUtils.isEmpty treats both null and "" as missing.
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
    public void getMaterialOrders(String userId, int page, int limit, ResultCallback<List<MaterialOrderTO>> callback) {
        // Login is checked before paging, so userId="" with page=0 reports LOGIN_REQUIRED, not
        // PARAM_ERROR.
        if (TextUtils.isEmpty(userId)) {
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
                .getMaterialOrders(userId, page, limit, false), callback);
    }

    public void getMaterialBrands(String keyword, int page, int limit, ResultCallback<List<BrandTO>> callback) {
        // Unlike queryPackageList, limit=0 passes here and only a negative limit or page<1 is
        // rejected. keyword is not checked and goes through as given.
        if (page < 1 || limit < 0){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        // The tag string goes to executeWithTag along with the call and the callback.
        executeWithTag(HttpManager.getInstance().getApiService()
                .getAllMaterialBrand(keyword, page, limit, false), callback, "getAllMaterialBrand");
    }

    public void createMaterialOrder(String userId, String packageId, List<PackageDetailTO> packages, ResultCallback<MaterialOrderTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        // A null or empty packages list is rejected, so an order is never submitted without detail
        // items.
        if (TextUtils.isEmpty(packageId) || packages == null || packages.size() == 0){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // The whole PackageDetailTO list becomes one JSON array string sent as a single parameter;
        // for example, two details become "[{...},{...}]".
        String packageDetails = JsonHelper.getInstance().getGson().toJson(packages);

        execute(HttpManager.getInstance().getApiService()
                .createMaterialOrder(userId, packageId, packageDetails), callback);
    }

    public void getPayInfo(String userId, String poId, String addressId, int payMode, ResultCallback<PayInfoTO> callback) {
        if (TextUtils.isEmpty(userId)){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        if (TextUtils.isEmpty(poId)){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        // addressId is checked last and has its own message, so a missing address is reported
        // apart from other bad arguments. payMode is passed on unchecked.
        if (TextUtils.isEmpty(addressId)) {
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择收货地址"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService()
                .getPayInfo(userId, poId, addressId, payMode), callback);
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


    public void searchUsers(String keyword, String userId, int page, int limit, ResultCallback<List<ShareTO>> callback) {
        // Only userId is required; keyword may be empty and is passed through as given.
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // As in getMaterialBrands, limit=0 is accepted here.
        if (page < 1 || limit < 0){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        executeWithTag(HttpManager.getInstance().getApiService()
                .searchUserByName(keyword, userId, page, limit), callback, "searchUserByName");
    }

    /**
     * Sends through sharePackageOrder. All three ids must be non-empty, and userId is checked
     * first as the login check.
     */
    public void updateOrderStatus(String id, String userId, String sharedUserId, ResultCallback<Void> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(sharedUserId)){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService()
                .sharePackageOrder(id, userId, sharedUserId), callback);
    }

    public void confirmReceipt(String id, ResultCallback<Void> callback) {
        // Only the id is checked, and no user id is sent with this call.
        if (TextUtils.isEmpty(id)){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService()
                .confirmReceivePackage(id), callback);
    }

    public void addOrderRemarks(String id, String userId, String stars, List<RemarkTO> remarks, ResultCallback<Void> callback) {
        // An empty userId is treated as not logged in; the other fields and a non-empty
        // remark list are checked afterwards.
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        // stars is sent as a String and must be non-empty, and remarks must hold at least one
        // entry.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(stars) || remarks == null || remarks.size() == 0){
            if (callback != null){
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // Serialized the same way as the package list in createMaterialOrder, into one JSON array
        // string.
        String remarkDetails = JsonHelper.getInstance().getGson().toJson(remarks);

        execute(HttpManager.getInstance().getApiService()
                .addOrderRemarks(id, userId, stars, remarkDetails), callback);
    }
}
