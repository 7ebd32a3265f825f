/*
 * Validates arguments for the app's account, profile, address, certification, feedback, order,
 * payment and message calls, then builds an RxJava request from the shared HttpManager API service
 * and hands it to the helpers inherited from RequestManager. Nearly every method follows the same
 * path: a null callback makes a failed check a silent return; otherwise it gets an ApiException,
 * with LOGIN_REQUIRED for an empty userId and PARAM_ERROR for other bad input. Some lookups first
 * turn the server data into a JSON string so the string-based cache helpers can store it, and
 * later decode it with a function supplied here. The two upload methods compress images first,
 * then build signed multipart parts. The countdown is the only stream that needs no network and
 * reports each tick through the same callback type.
 */
package com.selsator.xmshu.service;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.reflect.TypeToken;
import com.selsator.common.BaseApplication;
import com.selsator.common.data.AssetReader;
import com.selsator.common.data.FileTypeUtils;
import com.selsator.common.data.ImageCompressor;
import com.selsator.common.data.JsonHelper;
import com.selsator.common.data.PasswordValidator;
import com.selsator.common.data.SignUtils;
import com.selsator.common.entity.ApiResponse;
import com.selsator.common.entity.common.AddressNode;
import com.selsator.common.entity.common.LoginTO;
import com.selsator.common.entity.common.MessageTO;
import com.selsator.common.entity.common.NoticeTO;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.entity.common.OrderTO;
import com.selsator.common.entity.common.PayAfterTO;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.common.entity.common.UserBusyTO;
import com.selsator.common.entity.common.UserTO;
import com.selsator.common.entity.craftsman.CertificationTO;
import com.selsator.common.entity.craftsman.CityPartnerTO;
import com.selsator.common.entity.craftsman.ComplainTypeTO;
import com.selsator.common.entity.craftsman.DeliveryTO;
import com.selsator.common.entity.craftsman.FeedTO;
import com.selsator.common.entity.craftsman.ProposalTO;
import com.selsator.common.entity.craftsman.RemarkTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network.HttpManager;
import com.selsator.common.request.RequestManager;
import com.selsator.common.network2.ResultCallback;
import com.selsator.common.router.service.IMainProvider;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Registered with ARouter under this path so other modules can reach it through the IMainProvider
 * interface; request execution and caching come from the RequestManager base class.
 */
@Route(path = "/provider/main")
public class MainProviderImpl extends RequestManager implements IMainProvider {
    /**
     * Called when the router sets up the provider; it only writes a log line and keeps no Context.
     */
    @Override
    public void init(Context context) {
        Logger.i("IMainProvider -->初始化");
    }

    /**
     * Both the phone number and the code must be non-empty; TextUtils.isEmpty treats null and ""
     * as empty, but a string of spaces passes and goes to the server.
     */
    public void loginByCode(String phoneNo, String verifyCode, ResultCallback<LoginTO> callback) {
        if (TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(verifyCode)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // The service call only builds an Observable; execute, inherited from RequestManager, is
        // what runs it and reports to the callback.
        execute(HttpManager.getInstance().getApiService().login(phoneNo, verifyCode, false), callback);
    }

    /**
     * phoneNo is passed through without a check here; only the other three fields are validated
     * before the request is built.
     */
    public void registerUser(String phoneNo, String userType, String password, String vc, ResultCallback<LoginTO> callback) {
        // The checks run in a fixed order (user type, verification code, password present,
        // password format), so the user sees only the first failing rule.
        if (TextUtils.isEmpty(userType)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择用户类型"));
            }
            return;
        }
        if (TextUtils.isEmpty(vc)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请输入验证码"));
            }
            return;
        }
        if (TextUtils.isEmpty(password)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请输入密码"));
            }
            return;
        }

        // The format rule lives in PasswordValidator; the message shown on failure describes 6 to
        // 16 characters of digits and letters.
        if (!PasswordValidator.isValid(password)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请输入6～16位并且由数字和字母组成的密码"));
            }
            return;
        }

        // The server receives the MD5 hex string of the password, not the password itself, so any
        // other call that checks this password must hash it the same way to match.
        String md5 = EncryptUtils.encryptMD5ToString(password);
        execute(HttpManager.getInstance().getApiService().register(phoneNo, userType, md5, vc, false), callback);
    }

    /**
     * An empty userId fails with LOGIN_REQUIRED rather than PARAM_ERROR, which tells the caller
     * the user must sign in first.
     */
    public void getUserInfo(final String userId, ResultCallback<UserTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // The UserTO response is re-serialised to a JSON string so that loadWithDiskCache, which
        // works on strings, can store it.
        Observable<ApiResponse<String>> observable=HttpManager.getInstance().getApiService().getUserInfo(userId, false).map(new Function<ApiResponse<UserTO>, ApiResponse<String>>() {
            @Override
            public ApiResponse<String> apply(ApiResponse<UserTO> response) throws Exception {

                // resultFlag and resultMsg are copied unchanged; only the payload becomes a
                // string, so a server failure still reaches the cache helper as a failure.
                return new ApiResponse<>(response.resultFlag, response.resultMsg, JsonHelper.getInstance().getGson().toJson(response.resultData));
            }
        });

       // The cache key is per user, e.g. userId "42" gives "key_userInfo42", so switching users
       // does not return the previous user's profile.
       loadWithDiskCache("key_userInfo"+userId,0, true, true, observable, callback, new Function<String, ApiResponse<UserTO>>() {
           @Override
           public ApiResponse<UserTO> apply(String json) throws Exception {

               // On decoding, the stored JSON is turned back into a UserTO and wrapped as success
               // with "成功！", so the server's original message is not kept in this path.
               UserTO to = JsonHelper.getInstance().getGson().fromJson(json, UserTO.class);
               return new ApiResponse<>(true, "成功！", to);
           }
       });
    }


    /**
     * Same shape as the other single-field profile updates below: empty userId fails as
     * LOGIN_REQUIRED, an empty value as PARAM_ERROR, otherwise one service call and its updated
     * UserTO goes to the callback.
     */
    public void updateUserName(String userId, String userName, ResultCallback<UserTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().updateUserName(userId, userName, false), callback);
    }

    /**
     * Experience is sent as the raw string; no numeric or length check is made here.
     */
    public void updateUserExperience(String userId, String experience, ResultCallback<UserTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        if (TextUtils.isEmpty(experience)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().updateUserExperience(userId, experience, false), callback);
    }

    /**
     * Any non-empty sex value is accepted; the allowed values are left to the server.
     */
    public void updateUserSex(String userId, String sex, ResultCallback<UserTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        if (TextUtils.isEmpty(sex)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().updateUserSex(userId, sex, false), callback);
    }

    /**
     * Age stays a String, so "abc" passes this check and only the server can reject it.
     */
    public void updateUserAge(String userId, String age, ResultCallback<UserTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        if (TextUtils.isEmpty(age)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().updateUserAge(userId, age, false), callback);
    }

    /**
     * Both the birthplace value and its description must be present; sending one without the other
     * fails before any request.
     */
    public void updateBornAddress(String userId, String bornAddress, String bornAddressDesc, ResultCallback<UserTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        if (TextUtils.isEmpty(bornAddress) || TextUtils.isEmpty(bornAddressDesc)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().updateUserBorn(userId, bornAddress, bornAddressDesc, false), callback);
    }

    /**
     * The live address text and its code are required together, matching the two fields the
     * service call takes.
     */
    public void updateLiveAddress(String userId, String liveAddress, String liveCode, ResultCallback<UserTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        if (TextUtils.isEmpty(liveAddress) || TextUtils.isEmpty(liveCode)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().updateUserLive(userId, liveAddress, liveCode, false), callback);
    }

    /**
     * The price string is forwarded without parsing, so its format is checked only by the server.
     */
    public void updateUserPrice(String userId, String price, ResultCallback<UserTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        if (TextUtils.isEmpty(price)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().updateUserPrice(userId, price, false), callback);
    }

    /**
     * The callback receives the work-type map fetched after the update, not the update's own
     * response.
     */
    public void updateWorkType(final String userId, String workType, ResultCallback<Map<String, String>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        if (TextUtils.isEmpty(workType)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // flatMap chains the two requests in order: getWorkTypes only starts after updateWorkType
        // emits, and an error from the update ends the stream without the second call.
        Observable<ApiResponse<Map<String, String>>> observable = HttpManager.getInstance().getApiService().updateWorkType(userId, workType, false)
                .flatMap(new Function<ApiResponse<Map<String, String>>, Observable<ApiResponse<Map<String, String>>>>() {
                    @Override
                    public Observable<ApiResponse<Map<String, String>>> apply(ApiResponse<Map<String, String>> data) throws Exception {
                        // The update's data, including its resultFlag, is not inspected; whatever
                        // it returns, the refreshed list from getWorkTypes is what is delivered.
                        return HttpManager.getInstance().getApiService().getWorkTypes(userId);
                    }
                });
        execute(observable, callback);
    }


    /**
     * Reads the current work-type map for the user with no caching, so each call goes to the
     * server.
     */
    public void getWorkType(String userId, ResultCallback<Map<String, String>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService().getWorkTypes(userId), callback);
    }

    /**
     * Only emptiness is checked; the phone number's format is left to the server.
     */
    public void requestVerifyCode(String phoneNo, ResultCallback<Map<String, Boolean>> callback) {
        if (TextUtils.isEmpty(phoneNo)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }
        execute(HttpManager.getInstance().getApiService().requestVerifyCode(phoneNo), callback);
    }

    /**
     * payType is an int and is forwarded unchecked; only the account number string must be
     * non-empty.
     */
    public void updateUserPayment(String userId, int payType, String payNo, ResultCallback<UserTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        if (TextUtils.isEmpty(payNo)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().updateUserPayment(userId, payType, payNo, false), callback);
    }

    /**
     * Compresses the chosen image, builds signed multipart parts from it and uploads them, all
     * inside one Observable that execute runs.
     */
    public void uploadUserProfile(Context context, final String userId, String filePath, ResultCallback<UserTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }


        if (TextUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // The map step runs only after ImageCompressor emits the compressed File, so everything
        // below, including the timestamp, happens after compression, not when this method is
        // called.
        Observable<ApiResponse<UserTO>> observable = ImageCompressor.compress(context, filePath).map(new Function<File, Map<String, RequestBody>>() {
            @Override
            public Map<String, RequestBody> apply(File file) throws Exception {
                // params holds the actual multipart bodies sent; sortedMap keeps the plain text
                // values of the same fields in key order for the signature.
                Map<String, RequestBody> params = new ArrayMap<>();
                // The comparator gives ordinary String ordering, so fields are signed in
                // lexicographic key order; here "timestamp" sorts before "userId".
                Map<String, String> sortedMap = new TreeMap<>(new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });

                // userId was checked non-empty at the top, so this branch always adds it.
                if (!TextUtils.isEmpty(userId)) {
                    RequestBody body = RequestBody.create(MediaType.parse("text/plain"), userId);
                    params.put("userId", body);
                    sortedMap.put("userId", userId);
                }

                // If the compressed file does not exist, no file part is added, yet the request is
                // still signed and sent with only userId and timestamp.
                if (file.exists()) {
                    RequestBody body = RequestBody.create(MediaType.parse(FileTypeUtils.getMimeType(file)), file);
                    // The key closes the quoted part name and adds a filename attribute, so when
                    // it is written into name="…" the part header also carries the file's name.
                    params.put("files\"; filename=\"" + file.getName(), body);
                }

                // The timestamp is part of both the form data and the signed map, so the server
                // can check the signature against the same value it receives.
                long timestamp = System.currentTimeMillis();
                RequestBody body = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(timestamp));
                params.put("timestamp", body);
                sortedMap.put("timestamp", String.valueOf(timestamp));

                //签名
                String sign = SignUtils.sign(sortedMap);
                // The signature covers only the text fields in sortedMap; the file body is not
                // part of it.
                RequestBody signPart = RequestBody.create(MediaType.parse("text/plain"), sign);
                params.put("sign", signPart);
                // Adding the sign to sortedMap after signing affects only the log line below, not
                // the signature.
                sortedMap.put("sign", sign);

                // Logs the signed text fields and the sign as JSON at debug level; file contents
                // are not included.
                Logger.d("uploadUserProfile:::::" + JsonHelper.getInstance().getGson().toJson(sortedMap));
                return params;
            }
        }).flatMap(new Function<Map<String, RequestBody>, Observable<ApiResponse<UserTO>>>() {
            @Override
            public Observable<ApiResponse<UserTO>> apply(Map<String, RequestBody> params) throws Exception {
                // The second step sends the finished part map; an error from compression or part
                // building reaches execute before any upload starts.
                return HttpManager.getInstance().getApiService().uploadUserProfile(params);
            }
        });

        // execute handles the whole chain, so the callback sees either the server's UserTO or the
        // first error from any step.
        execute(observable, callback);
    }

    /**
     * Same cache pattern as getUserInfo: the address list is turned into a JSON string for
     * loadWithDiskCache and decoded back with a TypeToken.
     */
    public void getDeliveryAddresses(final String userId, ResultCallback<List<DeliveryTO>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // resultFlag and resultMsg pass through unchanged; only the list becomes a string.
        Observable<ApiResponse<String>> observable = HttpManager.getInstance().getApiService().getDeliveryAddresses(userId, false).map(new Function<ApiResponse<List<DeliveryTO>>, ApiResponse<String>>() {
            @Override
            public ApiResponse<String> apply(ApiResponse<List<DeliveryTO>> response) throws Exception {
                return new ApiResponse<>(response.resultFlag, response.resultMsg, JsonHelper.getInstance().getGson().toJson(response.resultData));
            }
        });


        // The key joins the prefix and userId with no separator, e.g. userId "7" gives
        // "delivery_address7"; the 86400 value is the same one getOptions and getRemarks pass.
        loadWithDiskCache("delivery_address" + userId, 86400, true, true, observable, callback, new Function<String, ApiResponse<List<DeliveryTO>>>() {
            @Override
            public ApiResponse<List<DeliveryTO>> apply(String json) throws Exception {
                // A TypeToken is needed because a plain class literal cannot carry the
                // List<DeliveryTO> element type through Gson.
                List<DeliveryTO> addresses =  JsonHelper.getInstance().getGson().fromJson(json,new TypeToken<List<DeliveryTO>>(){}.getType());
                return new ApiResponse<>(true, "成功！", addresses);
            }
        });
    }

    /**
     * Creates a new address and returns the user's full address list from the server.
     */
    public void saveDeliveryAddress(String userId, String deliveryAreaCode, String detailedAddress,
                                    String receiver, String mobilePhoneNo,
                                    ResultCallback<List<DeliveryTO>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // All four address fields are required; the checks run only after the login check, so a
        // missing user takes priority.
        if (TextUtils.isEmpty(receiver)
                || TextUtils.isEmpty(mobilePhoneNo)
                || TextUtils.isEmpty(deliveryAreaCode)
                || TextUtils.isEmpty(detailedAddress)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().saveDeliveryAddress(userId, deliveryAreaCode, detailedAddress, receiver, mobilePhoneNo, false), callback);
    }

    /**
     * The id of the address to remove is required; the response is the remaining address list.
     */
    public void deleteDeliveryAddress(String userId, String id, ResultCallback<List<DeliveryTO>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // An empty id fails with PARAM_ERROR, unlike an empty userId, which fails as
        // LOGIN_REQUIRED.
        if (TextUtils.isEmpty(id)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }


        execute(HttpManager.getInstance().getApiService().deleteDeliveryAddress(userId, id, false), callback);
    }

    /**
     * Marks the given address as default; the server returns the whole list so the caller can
     * redraw it.
     */
    public void setDefaultDeliveryAddress(String userId, String id, ResultCallback<List<DeliveryTO>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        if (TextUtils.isEmpty(id)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().setDefaultDeliveryAddress(userId, id, false), callback);
    }

    /**
     * Same rules as saveDeliveryAddress, plus the id of the address being edited.
     */
    public void updateDeliveryAddress(String userId, String id, String deliveryAreaCode, String detailedAddress,
                                      String receiver, String mobilePhoneNo,
                                      ResultCallback<List<DeliveryTO>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // id is checked here with the other fields, so any one missing value gives the same
        // generic message.
        if (TextUtils.isEmpty(receiver)
                || TextUtils.isEmpty(mobilePhoneNo)
                || TextUtils.isEmpty(deliveryAreaCode)
                || TextUtils.isEmpty(detailedAddress)
                || TextUtils.isEmpty(id)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }


        // The argument order (userId, id, area code, address, receiver, phone) must match the
        // service method's parameter order, since all are Strings and a swap would still compile.
        execute(HttpManager.getInstance().getApiService().updateDeliveryAddress(userId, id, deliveryAreaCode, detailedAddress, receiver, mobilePhoneNo, false), callback);
    }

    /**
     * Fetches the user's current certification record; only the login check runs before the
     * request.
     */
    @Override
    public void getCertification(String userId, ResultCallback<CertificationTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().getCertification(userId, false), callback);
    }

    /**
     * Validates the identity fields, compresses all chosen images, then uploads them with the text
     * fields as one signed multipart request.
     */
    public void uploadCertification(Context context, final String userId, final String userType,
                                    final String trueName, final String idNo, final String effectiveDate,
                                    String[] filePath, ResultCallback<CertificationTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // userType, trueName and idNo are required for every account; effectiveDate is checked
        // separately below.
        if (TextUtils.isEmpty(userType)
                || TextUtils.isEmpty(trueName)
                || TextUtils.isEmpty(idNo)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // The expiry date is required only when BaseApplication reports a non-company account;
        // company accounts may leave it empty.
        if (!BaseApplication.getInstance().isCompany()) {
            if (TextUtils.isEmpty(effectiveDate)) {
                if (callback != null) {
                    callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择身份证有效期"));
                }
                return;
            }
        }

        // A null or zero-length path array is rejected before compression, so the chain always
        // starts with at least one path.
        if (filePath == null || filePath.length == 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请选择需要上传的图片！"));
            }
            return;
        }

        // This compress overload takes the whole path array and emits one List<File>, so all parts
        // are built in a single map step.
        Observable<ApiResponse<CertificationTO>> observable = ImageCompressor.compress(context, filePath).map(new Function<List<File>, Map<String, RequestBody>>() {
            @Override
            public Map<String, RequestBody> apply(List<File> files) throws Exception {
                // As in uploadUserProfile, params carries the bodies sent and sortedMap the text
                // values that are signed in key order.
                Map<String, RequestBody> params = new ArrayMap<>();
                // With these keys the signing order is effectiveDate, idNo, timestamp, trueName,
                // userId, userType, since "userId" sorts before "userType" ("I" before "T").
                Map<String, String> sortedMap = new TreeMap<>(new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });

                // userId, userType, trueName and idNo were all checked non-empty above, so these
                // four branches always add their field.
                if (!TextUtils.isEmpty(userId)) {
                    RequestBody body = RequestBody.create(MediaType.parse("text/plain"), userId);
                    params.put("userId", body);
                    sortedMap.put("userId", userId);
                }

                if (!TextUtils.isEmpty(userType)) {
                    RequestBody body = RequestBody.create(MediaType.parse("text/plain"), userType);
                    params.put("userType", body);
                    sortedMap.put("userType", userType);
                }

                if (!TextUtils.isEmpty(trueName)) {
                    RequestBody body = RequestBody.create(MediaType.parse("text/plain"), trueName);
                    params.put("trueName", body);
                    sortedMap.put("trueName", trueName);
                }

                if (!TextUtils.isEmpty(idNo)) {
                    RequestBody body = RequestBody.create(MediaType.parse("text/plain"), idNo);
                    params.put("idNo", body);
                    sortedMap.put("idNo", idNo);
                }

                // For a company account with no date, effectiveDate is left out of both the parts
                // and the signature rather than sent empty.
                if (!TextUtils.isEmpty(effectiveDate)) {
                    RequestBody body = RequestBody.create(MediaType.parse("text/plain"), effectiveDate);
                    params.put("effectiveDate", body);
                    sortedMap.put("effectiveDate", effectiveDate);
                }

                // Each existing file adds a part; missing files are skipped without an error, so
                // the upload can go out with fewer images than were chosen.
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);
                    if (file.exists()) {
                        RequestBody body = RequestBody.create(MediaType.parse(FileTypeUtils.getMimeType(file)), file);
                        // All files share the "certiFile" part name and differ only by filename;
                        // two files with the same name give the same key, so the later one
                        // replaces the earlier in the map.
                        params.put("certiFile\"; filename=\"" + file.getName(), body);
                    }
                }

                // The timestamp is taken once compression of all files has finished.
                long timestamp = System.currentTimeMillis();
                RequestBody body = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(timestamp));
                params.put("timestamp", body);
                sortedMap.put("timestamp", String.valueOf(timestamp));

                //签名
                String sign = SignUtils.sign(sortedMap);
                // The sign covers the text fields and timestamp only; image bodies are not part of
                // it.
                RequestBody signPart = RequestBody.create(MediaType.parse("text/plain"), sign);
                params.put("sign", signPart);
                sortedMap.put("sign", sign);

                Logger.d("uploadUserCertification:::::" + JsonHelper.getInstance().getGson().toJson(sortedMap));
                return params;
            }
        }).flatMap(new Function<Map<String, RequestBody>, Observable<ApiResponse<CertificationTO>>>() {
            @Override
            public Observable<ApiResponse<CertificationTO>> apply(Map<String, RequestBody> params) throws Exception {
                // Sends the finished part map; the callback receives the server's CertificationTO
                // or the first error in the chain.
                return HttpManager.getInstance().getApiService().uploadCertification(params);
            }
        });

        execute(observable, callback);
    }

    /**
     * Loads address nodes from an asset file instead of the network, but uses the same cache
     * helper pattern as the network lookups.
     */
    @Override
    public void getAddressNodes(Context context, String filePath, String key, int seconds,
                                ResultCallback<List<AddressNode>> callback) {
        // seconds must be positive; key is not checked here and is passed to loadWithCache as
        // given.
        if (TextUtils.isEmpty(filePath) || (seconds <= 0)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // The asset's text is wrapped as a successful ApiResponse so it matches the string
        // response shape the cache helper expects.
        Observable<ApiResponse<String>> observable = AssetReader.read(context, filePath).map(new Function<String, ApiResponse<String>>() {
            @Override
            public ApiResponse<String> apply(String json) throws Exception {
                return new ApiResponse<>(true, "", json);
            }
        });

        // Unlike the disk-cache calls above, loadWithCache here gets the caller's key and seconds
        // rather than fixed values.
        loadWithCache(key, seconds, true, observable, callback, new Function<String, ApiResponse<List<AddressNode>>>() {
            @Override
            public ApiResponse<List<AddressNode>> apply(String json) throws Exception {

                // The JSON is decoded as a list of AddressNode; a file whose text is not valid
                // JSON makes this function throw inside the stream.
                List<AddressNode> nodes = JsonHelper.getInstance().getGson().fromJson(json,new TypeToken<List<AddressNode>>(){}.getType());
                return new ApiResponse<List<AddressNode>>(true, "", nodes);
            }
        });
    }

    /**
     * The full options list is fetched and cached once; codeType only chooses which entry is
     * returned from it.
     */
    @Override
    public void getOptions(final String codeType, ResultCallback<OptionsTO> callback) {
        if (TextUtils.isEmpty(codeType)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // The whole List<OptionsTO> is stored as one JSON string, not just the entry for codeType.
        Observable<ApiResponse<String>> observable = HttpManager.getInstance().getApiService().getOptions(false).map(new Function<ApiResponse<List<OptionsTO>>, ApiResponse<String>>() {
            @Override
            public ApiResponse<String> apply(ApiResponse<List<OptionsTO>> response) throws Exception {
                return new ApiResponse<>(response.resultFlag, response.resultMsg, JsonHelper.getInstance().getGson().toJson(response.resultData));
            }
        });


        // The fixed key "options_code" means every codeType shares one cached copy, so asking for
        // a second type reuses the first fetch.
        loadWithMemoryCache("options_code", 86400, observable, callback, new Function<String, ApiResponse<OptionsTO>>() {
            @Override
            public ApiResponse<OptionsTO> apply(String json) throws Exception {

                List<OptionsTO> options =  JsonHelper.getInstance().getGson().fromJson(json,new TypeToken<List<OptionsTO>>(){}.getType());

                // target stays null when the list is null or empty or no entry matches, and that
                // null is still sent as a success.
                OptionsTO target=null;
                if (options != null&&options.size()>0) {
                    for (OptionsTO to : options) {
                        // The first entry whose codeType equals the argument wins; later
                        // duplicates are ignored. codeType.equals is called on the checked
                        // argument, so an entry with a null codeType does not throw.
                        if (codeType.equals(to.codeType)) {
                            target = to;
                            break;
                        }
                    }
                }

                // The decoded result is always marked successful with an empty message, whether or
                // not a match was found.
                return new ApiResponse<>(true, "", target);
            }
        });
    }

    /**
     * Like getOptions, the full remark list is cached under one key and filtered here by user
     * type.
     */
    @Override
    public void getRemarks(final String userType, ResultCallback<List<RemarkTO>> callback) {
        if (TextUtils.isEmpty(userType)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // The server call takes no user type, so the same response serves every caller and the
        // filtering happens only after caching.
        Observable<ApiResponse<String>> observable = HttpManager.getInstance().getApiService().getRemarks().map(new Function<ApiResponse<List<RemarkTO>>, ApiResponse<String>>() {
            @Override
            public ApiResponse<String> apply(ApiResponse<List<RemarkTO>> response) throws Exception {
                return new ApiResponse<>(response.resultFlag, response.resultMsg, JsonHelper.getInstance().getGson().toJson(response.resultData));
            }
        });


        // "remark_code" is shared by all user types, so one fetch serves later calls for any user
        // type.
        loadWithMemoryCache("remark_code", 86400, observable, callback, new Function<String, ApiResponse<List<RemarkTO>>>() {
            @Override
            public ApiResponse<List<RemarkTO>> apply(String json) throws Exception {

                List<RemarkTO> data =  JsonHelper.getInstance().getGson().fromJson(json,new TypeToken<List<RemarkTO>>(){}.getType());

                List<RemarkTO> target=new ArrayList<>();
                // A null decoded list is treated as empty, so the result is an empty list instead
                // of a null pointer error.
                for (RemarkTO to : data != null ? data : new ArrayList<RemarkTO>()) {
                    if (userType.equals(to.userType)) {//按用户类型筛选
                        target.add(to);
                    }
                }

                return new ApiResponse<>(true, "", target);
            }
        });
    }

    /**
     * Sends the city partner form from a CityPartnerTO; the server returns the saved record.
     */
    public void updateCityPartner(String userId, CityPartnerTO cityPartnerTO, ResultCallback<CityPartnerTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }
        // userName, mobileNo, email, memberType, cityCode, industryCode and vocationCode are
        // required; wechatNo and qqNo are sent as they are, even when empty or null.
        if (cityPartnerTO == null || TextUtils.isEmpty(cityPartnerTO.userName) || TextUtils.isEmpty(cityPartnerTO.mobileNo) || TextUtils.isEmpty(cityPartnerTO.email) || TextUtils.isEmpty(cityPartnerTO.memberType) || TextUtils.isEmpty(cityPartnerTO.cityCode) || TextUtils.isEmpty(cityPartnerTO.industryCode) || TextUtils.isEmpty(cityPartnerTO.vocationCode)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }


        // Fields are unpacked into separate String arguments, so the order must match the service
        // method exactly.
        execute(HttpManager.getInstance().getApiService().updateCityPartner(userId, cityPartnerTO.mobileNo, cityPartnerTO.wechatNo, cityPartnerTO.userName, cityPartnerTO.qqNo, cityPartnerTO.email, cityPartnerTO.memberType, cityPartnerTO.cityCode, cityPartnerTO.industryCode, cityPartnerTO.vocationCode, false), callback);
    }

    /**
     * Reads the user's city partner record; only the login check applies.
     */
    public void getCityPartner(String userId, ResultCallback<CityPartnerTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().getCityPartner(userId,false), callback);
    }

    /**
     * Lists the user's earlier feedback entries.
     */
    public void getFeeds(String userId, ResultCallback<List<FeedTO>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().getFeeds(userId, false), callback);
    }

    /**
     * Lists the user's submitted complaints.
     */
    public void getProposals(String userId, ResultCallback<List<ProposalTO>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().getProposals(userId, false), callback);
    }

    /**
     * Needs no user, so it runs without any check; the callback gets the complaint type list.
     */
    public void getComplainTypes(ResultCallback<List<ComplainTypeTO>> callback) {
        execute(HttpManager.getInstance().getApiService().getComplainTypes(false), callback);
    }

    /**
     * Both the type and the text are required; on success the server returns the updated feedback
     * list.
     */
    public void addFeedback(String userId, String feedbackType, String content, ResultCallback<List<FeedTO>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        if (TextUtils.isEmpty(feedbackType) || TextUtils.isEmpty(content)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().addUserFeedback(userId, feedbackType, content, false), callback);
    }

    /**
     * Submits a complaint about an order and returns the updated complaint list.
     */
    public void submitProposal(String userId, String complainType, String orderNo, String orderType, String complainDesc, ResultCallback<List<ProposalTO>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // All four complaint fields must be non-empty; any missing one gives the same generic
        // error.
        if (TextUtils.isEmpty(complainType) || TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(orderType) || TextUtils.isEmpty(complainDesc)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().submitProposal(userId, complainType, orderNo, orderType, complainDesc, false), callback);
    }

    /**
     * Fetches the order state after payment; payType is forwarded as is.
     */
    @Override
    public void getPayAfterOrder(int payType, String userId, String orderId, ResultCallback<PayAfterTO> callback) {
        // Here a missing userId fails with PARAM_ERROR, not LOGIN_REQUIRED, unlike most methods in
        // this class.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orderId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().getPayAfterOrder(payType, userId, orderId), callback);
    }

    /**
     * orderId is an int and is not range checked, so 0 or a negative id reaches the server.
     */
    @Override
    public void getOrder(String orderType, int orderId, ResultCallback<OrderTO> callback) {
        if (TextUtils.isEmpty(orderType)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        // The service expects the id as a String, so the int is converted with String.valueOf,
        // e.g. 15 becomes "15".
        execute(HttpManager.getInstance().getApiService().getOrder(orderType, String.valueOf(orderId)), callback);
    }

    /**
     * Besides a logged-in user, this requires the certified flag held by BaseApplication before
     * any request is made.
     */
    public void getPayInfo(String userId, int payWay, ResultCallback<PayInfoTO> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // The failure uses PARAM_ERROR with a message pointing the user to the settings page for
        // identity certification.
        if (!BaseApplication.getInstance().isCertified()) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "请先到设置页面进行实名认证！"));
            }
            return;
        }

        Observable<ApiResponse<PayInfoTO>> observable;
        // Only payWay 1 selects getPayInfo; every other value, including 0, 2 or negatives,
        // selects getAlternatePayInfo.
        if (payWay == 1) {
            observable = HttpManager.getInstance().getApiService().getPayInfo(userId);
        } else {
            observable = HttpManager.getInstance().getApiService().getAlternatePayInfo(userId);
        }
        execute(observable, callback);
    }

    /**
     * Pages start at 1: pageNum 0 or a pageSize of 0 or less fails before any request.
     */
    public void getNotices(int pageNum, int pageSize, ResultCallback<List<NoticeTO>> callback) {
        // Only lower bounds are checked; no maximum page size is enforced here.
        if (pageNum < 1 || pageSize <= 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().getNotices(pageNum, pageSize, false), callback);
    }

    /**
     * Same paging rules as getNotices, with the login check first.
     */
    public void getMessages(String userId, int pageNum, int pageSize, ResultCallback<List<MessageTO>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // With pageNum 1 and pageSize 20 the first twenty messages are requested; pageNum 0 is
        // rejected.
        if (pageNum < 1 || pageSize <= 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().getMessages(userId, pageNum, pageSize, false), callback);
    }

    /**
     * Returns only the count of unread messages as an Integer.
     */
    public void getUnreadCount(String userId, ResultCallback<Integer> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().getUnreadCount(userId), callback);
    }

    /**
     * Marks one message read; the callback receives the message list the server returns.
     */
    public void markMessageRead(String userId, String messageId, ResultCallback<List<MessageTO>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // A missing messageId fails with PARAM_ERROR after the login check.
        if (TextUtils.isEmpty(messageId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "参数不合法！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().updateMessageAsRead(userId, messageId), callback);
    }

    /**
     * Returns the user's busy dates as plain strings, with no caching.
     */
    public void getBusyDates(String userId, ResultCallback<List<String>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        execute(HttpManager.getInstance().getApiService().getBusyDates(userId), callback);
    }

    /**
     * The whole list is sent in one request; it replaces nothing locally, and the server's date
     * list is returned.
     */
    public void setBusyDates(String userId, List<UserBusyTO> dates, ResultCallback<List<String>> callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.LOGIN_REQUIRED, "请先登录！"));
            }
            return;
        }

        // An empty or null list is rejected with its own message, so clearing every busy date
        // cannot be done through this method.
        if (dates == null || dates.size() == 0) {
            if (callback != null) {
                callback.onFailure(new ApiException(ErrorCodes.PARAM_ERROR, "不能设置空档期！"));
            }
            return;
        }

        // The dates are serialised with the shared Gson into one JSON string, sent as a single
        // parameter.
        String json = JsonHelper.getInstance().getGson().toJson(dates);
        execute(HttpManager.getInstance().getApiService().setBusyDates(userId, json), callback);
    }

    /**
     * Counts down from downTimes to 0 once per second and reports each remaining value through
     * onSuccess with an empty message.
     */
    public void startCountdown(int downTimes, final ResultCallback<Integer> callback) {
        // Negative input is clamped to 0, which gives a single tick of 0.
        if (downTimes < 0) {
            downTimes = 0;
        }

        final int total = downTimes;
        // interval with no scheduler argument ticks on RxJava's computation scheduler starting at
        // once; observeOn moves each value to the Android main thread so the callback can touch
        // views.
        Observable<Integer> ticks = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) throws Exception {
                        // Each tick n maps to total minus n; with downTimes 3 the ticks 0, 1, 2, 3
                        // become 3, 2, 1, 0.
                        return total - aLong.intValue();
                    }
                });
        // take(downTimes + 1) stops after the value 0, so downTimes 3 gives four callbacks over
        // about three seconds; the subscription is passed to addDisposable from the base class.
        addDisposable(ticks.take(downTimes + 1).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // Only onSuccess is called; this stream never reports onFailure.
                if (callback != null) {
                    callback.onSuccess("", integer);
                }
            }
        }));
    }

}
