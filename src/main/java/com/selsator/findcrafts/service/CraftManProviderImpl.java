/*
 * Builds API requests through HttpManager's service and hands each one, with the caller's
 * callback, to the inherited execute or loadWithCache. Argument checks run first: on bad input the
 * callback gets an ApiException carrying an error code, and no request is built. Craftsman lists
 * are turned into a JSON string with the shared Gson before they are sent. The design-parameter
 * call alone goes through the cache path, where the response payload is stored as JSON under a key
 * and a mapper rebuilds the typed response from it.
 */
package com.selsator.findcrafts.service;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.selsator.common.data.JsonHelper;
import com.selsator.common.entity.ApiResponse;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.common.entity.craftsman.CraftsManTO;
import com.selsator.common.entity.design.DesignParamTO;
import com.selsator.common.entity.design.ProductDetailTO;
import com.selsator.common.entity.design.ProductTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network.HttpManager;
import com.selsator.common.request.RequestManager;
import com.selsator.common.network2.ResultCallback;
import com.selsator.common.router.service.ICraftManProvider;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Provider behind ICraftManProvider; each call validates its arguments and reports bad input
 * through the callback's onFailure, never by throwing. A null callback is allowed and just skips the
 * report.
 */
public class CraftManProviderImpl extends RequestManager implements ICraftManProvider {

    @Override
    public void init(Context context) {
        // Only logs; no state is prepared here, so the other methods do not depend on init having
        // run.
        Logger.i("CraftManProvider -->初始化");
    }

    /**
     * The network response is mapped to ApiResponse<String> so that it has the same string form
     * the cache holds, and cacheMapper reverses that form; both must use the same JSON shape of
     * DesignParamTO.
     */
    public void getDesignParam(final ResultCallback<DesignParamTO> callback) {
        String key = "key_design";
        // 24 * 60 * 60 gives 86400, which is passed to loadWithCache together with the key.
        int duration = 24 * 60 * 60;
        Observable<ApiResponse<String>> observableApi = HttpManager.getInstance().getApiService().getDesignParam(false)
                .map(new Function<ApiResponse<DesignParamTO>, ApiResponse<String>>() {
                    @Override
                    public ApiResponse<String> apply(ApiResponse<DesignParamTO> to) throws Exception {
                        // resultFlag and resultMsg are kept, and only the payload is swapped for
                        // its Gson JSON; a null resultData becomes the text "null".
                        return new ApiResponse<>(to.resultFlag, to.resultMsg, JsonHelper.getInstance().getGson().toJson(to.resultData));
                    }
                });
        // Turns the cached JSON back into the response object
        Function<String, ApiResponse<DesignParamTO>> cacheMapper = new Function<String, ApiResponse<DesignParamTO>>() {
            @Override
            public ApiResponse<DesignParamTO> apply(String json) throws Exception {
                DesignParamTO designParamTO = JsonHelper.getInstance().getGson().fromJson(json, DesignParamTO.class);
                // A response rebuilt from the cache always has flag true and this fixed message,
                // whatever message the server first sent.
                return new ApiResponse<>(true, "获取设计师模块初始化数据记录成功！", designParamTO);
            }
        };

        // loadWithCache is inherited from RequestManager and gets the key, the duration, the
        // network source, the callback and the mapper back from JSON.
        loadWithCache(key, duration, observableApi, callback, cacheMapper);
    }

    /**
     * Only page is checked: 0 or a negative page is refused, and 1 or more passes. pageSize and
     * the filter strings go to the request as given, null included.
     */
    public void searchProducts(String productType, String styleId, String areaId, String price, int page, int pageSize,
                               ResultCallback<List<ProductTO>> callback) {
        if (page < 1) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().searchProducts(productType, styleId, areaId, price, page, pageSize, false),
                callback);
    }

    /**
     * productId is not checked here, so an empty or null id is sent to the request as is.
     */
    public void getProductDetail(String productId, ResultCallback<ProductDetailTO> callback) {
        execute(HttpManager.getInstance().getApiService().getProductDetail(productId, false),
                callback);
    }

    public void getCraftsMen(String projectId, ResultCallback<List<CraftsManTO>> callback) {
        if (TextUtils.isEmpty(projectId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // Empty or null projectId is refused before the request.
        execute(HttpManager.getInstance().getApiService().getProjectCraftsMen(projectId, false), callback);
    }

    /**
     * The code is checked like projectId in getCraftsMen; unlike the other lookups, this request
     * takes no boolean flag.
     */
    public void getCraftsMenByCode(String code, ResultCallback<List<CraftsManTO>> callback) {
        if (TextUtils.isEmpty(code)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().getCraftsMenToConfirm(code), callback);
    }

    public void createPayOrder(String projectId, List<CraftsManTO> list,
                               ResultCallback<PayInfoTO> callback) {
        // An order needs a project id and at least one craftsman; a null or empty list is refused.
        if (TextUtils.isEmpty(projectId) || list == null || list.size() == 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // The whole list goes to the request as one JSON array string beside projectId, so the
        // server sees the Gson field names of CraftsManTO.
        String payJsonParams = JsonHelper.getInstance().getGson().toJson(list);
        execute(HttpManager.getInstance().getApiService().createPayOrder(projectId, payJsonParams), callback);
    }

    public void updateCraftsMen(String userId, List<CraftsManTO> list, ResultCallback<Void> callback) {
        // An empty user id is reported as LOGIN_REQUIRED, not PARAM_ERROR, and is checked
        // before the list.
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // Null or empty list is refused only after the user id passes.
        if (list == null || list.size() == 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // Serialized the same way as in createPayOrder and sent with userId; the callback is typed
        // Void, so success carries no data.
        String payJsonParams = JsonHelper.getInstance().getGson().toJson(list);
        execute(HttpManager.getInstance().getApiService().updateCraftsMen(userId, payJsonParams), callback);
    }

}
