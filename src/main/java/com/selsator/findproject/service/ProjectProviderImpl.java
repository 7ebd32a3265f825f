/*
 * Checks inputs for project requests on the client before any network call: listing orders,
 * evaluations, online projects and craftsmen; loading a detail; publishing ordinary, VIP and paid
 * projects; paying; cancelling; evaluating; and loading remark templates. The request methods
 * other than getRemarks run their checks in a fixed order. The first rule that fails reports an
 * ApiException with LOGIN_REQUIRED or PARAM_ERROR through callback.onFailure and returns without a
 * request. If every check passes, the call built from HttpManager's api service goes to the
 * inherited execute along with the same callback. The class keeps no fields, so calls share no
 * state. getRemarks goes through the inherited loadWithMemoryCache instead, passing the remark
 * list as a JSON string and rebuilding it into a map grouped by user type.
 */
package com.selsator.findproject.service;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.selsator.common.BaseApplication;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.data.JsonHelper;
import com.selsator.common.entity.ApiResponse;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.common.entity.craftsman.CraftsManTO;
import com.selsator.common.entity.craftsman.RemarkTO;
import com.selsator.common.entity.craftsman.VipPublishTO;
import com.selsator.common.entity.project.EvaluateOrderTO;
import com.selsator.common.entity.project.EvaluateProjectTO;
import com.selsator.common.entity.project.OnLineProjectTO;
import com.selsator.common.entity.project.ProjectDetailTO;
import com.selsator.common.entity.project.ProjectOrderTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network.HttpManager;
import com.selsator.common.request.RequestManager;
import com.selsator.common.network2.ResultCallback;
import com.selsator.common.router.service.IProjectProvider;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Route path lets ARouter hand this class out as the IProjectProvider implementation, and the
 * RequestManager base supplies execute and loadWithMemoryCache.
 */
@Route(path = "/provider/project")
public class ProjectProviderImpl extends RequestManager implements IProjectProvider {
    /**
     * This is ARouter's provider hook, called with a Context; here it only writes a debug log
     * entry.
     */
    @Override
    public void init(Context context) {
        Logger.d("IProjectProvider -->初始化");
    }


    /**
     * The token is checked before the paging values, so a call with no token and pageNo 0 reports
     * LOGIN_REQUIRED, not PARAM_ERROR.
     */
    @Override
    public void getProjectOrders(String userToken, int pageNo, int pageSize, ResultCallback<List<ProjectOrderTO>> callback) {
        // TextUtils.isEmpty treats null and "" alike, so both are reported as "please log in
        // first".
        if (TextUtils.isEmpty(userToken)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        // pageNo starts at 1 and pageSize must be positive; 0 or less is rejected before any request.
        if (pageNo < 1 || pageSize <= 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        // The request is sent only after both checks pass, and the callback handed to execute is
        // the same one used for local failures.
        execute(HttpManager.getInstance().getApiService().listProjectOrders(userToken,pageNo, pageSize, false),callback);
    }

    /**
     * This uses the same rules as getProjectOrders: with pageNumber 1 and pageSize 10 the request
     * is sent, while pageNumber 0 or pageSize 0 gives PARAM_ERROR with no request.
     */
    @Override
    public void getEvaluateOrders(String userToken, int pageNumber, int pageSize, ResultCallback<List<EvaluateOrderTO>> callback) {
        if (TextUtils.isEmpty(userToken)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        if (pageNumber < 1 || pageSize <= 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService().listEvaluateOrders(userToken, pageNumber, pageSize), callback);
    }

    /**
     * This is the only listing that needs no user token. Only the paging values are checked, and
     * userToken, areaCode, projectType and workType are passed through as given.
     */
    public void getOnlineProjects(String userToken, String areaCode, String projectType, String workType, int pageNum, int pageSize, ResultCallback<List<OnLineProjectTO>> callback) {

        // For example, pageNum 1 with pageSize 20 passes, while pageNum 0 fails even when every
        // filter string is set.
        if (pageNum < 1 || pageSize <= 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService().listOnlineProjects(userToken, areaCode, projectType, workType, pageNum, pageSize, false), callback);
    }

    /**
     * The token is checked before the project id. The id comes first in both this method's
     * parameters and the service call.
     */
    public void loadProjectDetail(String projectId, String userToken, ResultCallback<ProjectDetailTO> callback) {
        if (TextUtils.isEmpty(userToken)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        if (TextUtils.isEmpty(projectId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService().projectDetail(projectId, userToken, false), callback);
    }

    /**
     * The checks run as token, area, time presence, time order, lead time, worker type, worker
     * count, location, detailed address, description and then price. Only the first failure is
     * reported.
     */
    public void publishProject(String userToken, String projectType, String area, String price, String woekerType, String workerNum, long startTime, long endTime, String projectAddress, String homeAddress, String describe, ResultCallback<PayInfoTO> callback) {
        if (TextUtils.isEmpty(userToken)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // Integer.parseInt throws NumberFormatException for null, "" and values such as "12.5",
        // which gives the "area is invalid" message. "0" or "-3" parse but give the "please enter
        // the area" message.
        try {
            if (Integer.parseInt(area) <= 0) {
                if (callback != null) {
                    callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请输入项目面积！"));
                }
                return;
            }
        } catch (NumberFormatException e) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "您输入的项目面积不合法！"));
            }
            return;
        }

        // A timestamp of 0 or less is taken as not yet chosen.
        if (startTime <= 0 || endTime <= 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择开始或结束时间！"));
            }
            return;
        }

        // The clock is read once, so the past-time check and the lead-time check below measure
        // from the same instant.
        long currentTime = System.currentTimeMillis();
        long time1 = startTime - currentTime;
        long time2 = endTime - currentTime;

        // time1 is negative when the start lies in the past, and time2 when the end does.
        if (time1 < 0 || time2 < 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "开始或结束时间不能小于当前时间！"));
            }
            return;
        }

        // The end must come strictly after the start. Equal times give a span of 0 and are
        // rejected.
        long time = endTime - startTime;
        if (time <= 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "结束时间不能再开始日期之前！"));
            }
            return;
        }

        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int before it is compared with
        // the long. A start exactly 86,400,000 ms away fails, and 86,400,001 ms passes.
        if (time1 <= 24 * 60 * 60 * 1000) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "预约项目必须大于当前时间24小时"));
            }
            return;
        }

        // Text fields are checked only for null or empty, so a string of spaces passes.
        if (TextUtils.isEmpty(woekerType)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择工匠类型！"));
            }
            return;
        }
        if (TextUtils.isEmpty(workerNum)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请输入预约人数！"));
            }
            return;
        }
        if (TextUtils.isEmpty(projectAddress)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择地点！"));
            }
            return;
        }

        if (TextUtils.isEmpty(homeAddress)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请输入详细地址！"));
            }
            return;
        }

        if (TextUtils.isEmpty(describe)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请输入项目描述！"));
            }
            return;
        }

        // money stays 0 when price is empty. The empty case is also tested explicitly below, so
        // both an empty price and a value such as "99" produce the minimum-amount message, while
        // "100" passes. A price that is no whole number, such as "12.5", is refused like the area.
        int money = 0;
        if (!TextUtils.isEmpty(price)) {
            try {
                money = Integer.parseInt(price);
            } catch (NumberFormatException e) {
                if (callback != null) {
                    callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "您输入的项目金额不合法！"));
                }
                return;
            }
        }


        // The integer is used only for this minimum, and the service still receives price as
        // typed. For example, "0100" parses to 100, passes, and is sent as "0100".
        if (TextUtils.isEmpty(price) || money < 100) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "项目金额不得少于100元"));
            }
            return;
        }


        // area, price and workerNum go out as the original strings. The two times are formatted
        // with DeviceHelper.DATE_FORMAT_MINUTE only after every check has run on the raw
        // millisecond values.
        execute(HttpManager.getInstance().getApiService().submitProject(userToken, projectType, area, price, woekerType, workerNum, TimeUtils.millis2String(startTime, DeviceHelper.DATE_FORMAT_MINUTE), TimeUtils.millis2String(endTime, DeviceHelper.DATE_FORMAT_MINUTE), projectAddress, homeAddress, describe), callback);

    }

    /**
     * This repeats publishProject's checks with four differences: a certification check is added,
     * there is no area, the lead time is one hour instead of 24, and the times are formatted with
     * DATE_FORMAT_DAY. The parameter order also differs from publishProject, with workerNum and
     * price after the addresses.
     */
    public void publishVipProject(String userToken, String woekerType, long startTime, long endTime, String projectAddress, String homeAddress, String workerNum, String price, String describe, ResultCallback<VipPublishTO> callback) {
        if (TextUtils.isEmpty(userToken)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // Certification is read from the BaseApplication singleton right after the token check. A
        // user who is not certified gets PARAM_ERROR asking for real-name verification in
        // settings.
        if (!BaseApplication.getInstance().isCertified()) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请先到设置页面进行实名认证！"));
            }
            return;
        }

        if (startTime <= 0 || endTime <= 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择开始或结束时间！"));
            }
            return;
        }

        long currentTime = System.currentTimeMillis();
        long time1 = startTime - currentTime;
        long time2 = endTime - currentTime;

        // The same past-time rule applies as in publishProject, measured from the single clock
        // reading above.
        if (time1 < 0 || time2 < 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "开始或结束时间不能小于当前时间！"));
            }
            return;
        }

        long time = endTime - startTime;
        if (time <= 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "结束时间不能再开始日期之前！"));
            }
            return;
        }

        // 60 * 60 * 1000 is 3,600,000 ms. A start exactly one hour ahead is rejected, and one
        // millisecond later passes.
        if (time1 <= 60 * 60 * 1000) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "预约项目必须大于当前时间1个小时"));
            }
            return;
        }

        if (TextUtils.isEmpty(woekerType)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择工匠类型！"));
            }
            return;
        }
        if (TextUtils.isEmpty(workerNum)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请输入预约人数！"));
            }
            return;
        }
        if (TextUtils.isEmpty(projectAddress)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择地点！"));
            }
            return;
        }

        if (TextUtils.isEmpty(homeAddress)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请输入详细地址！"));
            }
            return;
        }

        if (TextUtils.isEmpty(describe)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请输入项目描述！"));
            }
            return;
        }

        // Price parsing works as in publishProject: empty gives the minimum message, a non-integer
        // gives the "amount is invalid" message, and anything below 100 gives the minimum message.
        int money = 0;
        if (!TextUtils.isEmpty(price)) {
            try {
                money = Integer.parseInt(price);
            } catch (NumberFormatException e) {
                if (callback != null) {
                    callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "您输入的项目金额不合法！"));
                }
                return;
            }
        }


        if (TextUtils.isEmpty(price) || money < 100) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "项目金额不得少于100元"));
            }
            return;
        }


        // The times are formatted with DATE_FORMAT_DAY, not the DATE_FORMAT_MINUTE used by
        // publishProject. price is sent as the original string.
        execute(HttpManager.getInstance().getApiService().submitVipProject(userToken, woekerType, TimeUtils.millis2String(startTime, DeviceHelper.DATE_FORMAT_DAY), TimeUtils.millis2String(endTime, DeviceHelper.DATE_FORMAT_DAY), projectAddress, homeAddress, workerNum, price, describe), callback);
    }

    /**
     * The parameters match publishVipProject, but there is no certification check, the lead time
     * is 24 hours as in publishProject, and the result is a PayInfoTO.
     */
    public void publishPayProject(String userToken, String woekerType, long startTime, long endTime, String projectAddress, String homeAddress, String workerNum, String price, String describe, ResultCallback<PayInfoTO> callback) {
        if (TextUtils.isEmpty(userToken)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        if (startTime <= 0 || endTime <= 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择开始或结束时间！"));
            }
            return;
        }

        long currentTime = System.currentTimeMillis();
        long time1 = startTime - currentTime;
        long time2 = endTime - currentTime;

        if (time1 < 0 || time2 < 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "开始或结束时间不能小于当前时间！"));
            }
            return;
        }

        long time = endTime - startTime;
        if (time <= 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "结束时间不能再开始日期之前！"));
            }
            return;
        }

        // 86,400,000 ms, so a start exactly 24 hours ahead is rejected, as in publishProject.
        if (time1 <= 24 * 60 * 60 * 1000) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "预约项目必须大于当前时间24小时"));
            }
            return;
        }

        if (TextUtils.isEmpty(woekerType)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择工匠类型！"));
            }
            return;
        }
        if (TextUtils.isEmpty(workerNum)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请输入预约人数！"));
            }
            return;
        }
        if (TextUtils.isEmpty(projectAddress)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择地点！"));
            }
            return;
        }

        if (TextUtils.isEmpty(homeAddress)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请输入详细地址！"));
            }
            return;
        }

        if (TextUtils.isEmpty(describe)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请输入项目描述！"));
            }
            return;
        }

        // Price handling is the same here: "99" and "" both give the 100 minimum message, and
        // "abc" gives the "amount is invalid" message.
        int money = 0;
        if (!TextUtils.isEmpty(price)) {
            try {
                money = Integer.parseInt(price);
            } catch (NumberFormatException e) {
                if (callback != null) {
                    callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "您输入的项目金额不合法！"));
                }
                return;
            }
        }


        if (TextUtils.isEmpty(price) || money < 100) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "项目金额不得少于100元"));
            }
            return;
        }


        // The times are formatted by day, as in publishVipProject, and are sent to
        // submitPayProject.
        execute(HttpManager.getInstance().getApiService().submitPayProject(userToken, woekerType, TimeUtils.millis2String(startTime, DeviceHelper.DATE_FORMAT_DAY), TimeUtils.millis2String(endTime, DeviceHelper.DATE_FORMAT_DAY), projectAddress, homeAddress, workerNum, price, describe), callback);
    }

    /**
     * orderType is forwarded without a range check.
     */
    public void payProjectOrder(String userToken, String projectId, int orderType, ResultCallback<PayInfoTO> callback) {
        // The token is checked before the project id. Both failures are reported before any
        // payment request is built.
        if (TextUtils.isEmpty(userToken)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        if (TextUtils.isEmpty(projectId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService().payProjectOrder(userToken, projectId, orderType), callback);
    }

    /**
     * The callback is typed as a list of ProjectOrderTO, and the order is token first, then
     * project id.
     */
    @Override
    public void cancelProject(String userToken, String projectId, ResultCallback<List<ProjectOrderTO>> callback) {
        if (TextUtils.isEmpty(userToken)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        if (TextUtils.isEmpty(projectId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService().cancelProject(userToken, projectId), callback);
    }

    /**
     * The checks run as token, then the project id and list together, then each entry. The list is
     * serialized only once every entry passes.
     */
    public void evaluateProject(String userToken, String projectId, List<EvaluateProjectTO> evaluates, ResultCallback<Void> callback) {
        if (TextUtils.isEmpty(userToken)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        // A null or empty evaluation list is rejected together with a missing project id, under one
        // generic message.
        if (TextUtils.isEmpty(projectId) || evaluates == null || evaluates.size() == 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }


        // every entry needs a rating and at least one remark
        boolean flag = true;
        String msg = null;
        // The loop stops at the first entry that fails. The rating is checked before the remarks,
        // so an entry with neither gets the "please rate" message, and the message names that
        // entry's userName.
        for (EvaluateProjectTO project : evaluates) {
            if (project == null || TextUtils.isEmpty(project.userStaring)) {
                flag = false;
                msg = "请为" + project.userName + "评分！";
                break;
            }

            if (project == null || project.remarks == null || project.remarks.size() == 0) {
                flag = false;
                msg = "请为" + project.userName + "评价！";
                break;
            }
        }
        if (!flag) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, msg));


            }
            return;

        }

        // The whole list becomes one JSON string through the shared Gson from JsonHelper and is
        // sent as a single parameter together with the project id.
        String json = JsonHelper.getInstance().getGson().toJson(evaluates);
        execute(HttpManager.getInstance().getApiService().submitEvaluation(userToken, projectId, json), callback);
    }

    /**
     * This lists the craftsmen of one project. The token is checked before the project id, as in
     * the other project-scoped calls.
     */
    public void getCraftsmen(String userToken, String projectId, ResultCallback<List<CraftsManTO>> callback) {
        if (TextUtils.isEmpty(userToken)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        // projectId is required, and an empty value is rejected with the generic parameter message.
        if (TextUtils.isEmpty(projectId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService().listCraftsmen(userToken, projectId), callback);
    }

    /**
     * There is no login check. The key "remark_code" and the value 60 * 60 * 24 = 86,400 go to the
     * inherited loadWithMemoryCache, together with the request and a conversion back from a
     * string.
     */
    public void getRemarks(ResultCallback<Map<String, List<RemarkTO>>> callback) {
        // The network response is mapped to an ApiResponse<String> that keeps resultFlag and
        // resultMsg but holds the remark list as JSON, because the cache helper is given String
        // data.
        loadWithMemoryCache("remark_code", 60 * 60 * 24, HttpManager.getInstance().getApiService().getRemarks().map(new Function<ApiResponse<List<RemarkTO>>, ApiResponse<String>>() {
            @Override
            public ApiResponse<String> apply(ApiResponse<List<RemarkTO>> listApiResponse) throws Exception {
                // resultData is turned back into text with the shared Gson, so the cached form
                // does not depend on RemarkTO objects.
                return new ApiResponse<String>(listApiResponse.resultFlag,
                        listApiResponse.resultMsg, JsonHelper.getInstance().getGson().toJson(listApiResponse.resultData));
            }
        }), callback, new Function<String, ApiResponse<Map<String, List<RemarkTO>>>>() {
            @Override
            public ApiResponse<Map<String, List<RemarkTO>>> apply(String s) throws Exception {
                // The TypeToken subclass carries the generic List<RemarkTO> type that Gson needs
                // to rebuild the list elements.
                List<RemarkTO> remarkTO = JsonHelper.getInstance().getGson().fromJson(s,
                        new TypeToken<List<RemarkTO>>() {
                        }.getType());
                // group remarks by user type, keeping at most 8 per type
                Map<String, List<RemarkTO>> remarks = new ArrayMap<>();
                for (RemarkTO remark : remarkTO) {
                    // The first remark of a user type creates its list. Later remarks are added
                    // only while that list holds fewer than 8, so 10 remarks of one type keep the
                    // first 8 in response order.
                    if (remarks.get(remark.userType) == null) {
                        List<RemarkTO> tos = new ArrayList<>();
                        tos.add(remark);
                        remarks.put(remark.userType, tos);
                    } else {
                        if (remarks.get(remark.userType).size() < 8) {
                            remarks.get(remark.userType).add(remark);
                        }
                    }
                }
                // The rebuilt response reports true with an empty message, and the map holds one
                // entry per distinct userType.
                return new ApiResponse<>(true, "", remarks);
            }
        });
    }
}
