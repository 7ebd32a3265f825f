package com.selsator.common.exception;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

/**
 * Codes count up from UNKNOWN_ERROR (1000) and are computed once at class init. Reassigning
 * UNKNOWN_ERROR later does not shift the others.
 */
public class ErrorCodes {

    //未知错误
    public static int UNKNOWN_ERROR = 1000;
    //解析错误
    public static int PARSE_ERROR = UNKNOWN_ERROR + 1;
    //网络错误
    public static int NETWORK_ERROR = UNKNOWN_ERROR + 2;
    //超时
    public static int TIMEOUT_ERROR = UNKNOWN_ERROR + 3;

    public static int code1004 = UNKNOWN_ERROR + 4;

    public static int code1005 = UNKNOWN_ERROR + 5;

    /**
     * code1015 equals 1015.
     */
    public static int code1015 = UNKNOWN_ERROR + 15;

    public static int code1006 = UNKNOWN_ERROR + 6;

    //    sqlite存储失败
    public static int STORAGE_ERROR = UNKNOWN_ERROR + 7;

    public static int code1008 = UNKNOWN_ERROR + 8;

    //请求失败（服务器返回失败）
    public static int REQUEST_FAILED = UNKNOWN_ERROR + 9;
    //需要登录
    public static int LOGIN_REQUIRED = UNKNOWN_ERROR + 10;
    //参数不合法
    public static int PARAM_ERROR = UNKNOWN_ERROR + 11;
    //服务器错误
    public static int SERVER_ERROR = UNKNOWN_ERROR + 12;
    //证书错误
    public static int SSL_ERROR = UNKNOWN_ERROR + 13;
    //http错误
    public static int HTTP_ERROR = UNKNOWN_ERROR + 14;
    //支付失败
    public static int PAY_ERROR = UNKNOWN_ERROR + 16;
    //不能支付
    public static int PAY_UNAVAILABLE = UNKNOWN_ERROR + 17;

    /**
     * 转换为ApiException
     *
     * @param throwable 异常
     * @return ApiException
     */
    public static ApiException toApiException(Throwable throwable) {
        // An existing ApiException is returned as is, so its own code and message are kept.
        if (throwable instanceof ApiException) {
            return (ApiException) throwable;
        } else if (throwable instanceof JsonParseException
                || throwable instanceof ParseException || throwable instanceof JsonSyntaxException) {
            return new ApiException(PARSE_ERROR, "返回数据格式出错！");
        } else if (throwable instanceof SocketTimeoutException
                || throwable instanceof HttpException) {
            // Retrofit's HttpException, raised for any non-2xx response, is also reported as a
            // timeout.
            return new ApiException(TIMEOUT_ERROR, "服务器响应超时！");
        } else if (throwable instanceof ConnectException
                || throwable instanceof UnknownHostException) {
            return new ApiException(NETWORK_ERROR, "网络错误或服务器无响应！");
        } else if (throwable instanceof SQLiteDiskIOException) {
            // Both SQLite cases share STORAGE_ERROR; only the message separates a disk I/O failure
            // from full storage.
            return new ApiException(STORAGE_ERROR, "sqlite存储出错！");
        } else if (throwable instanceof SQLiteFullException) {
            return new ApiException(STORAGE_ERROR, "你的本地存储已经满了！");
        } else {
            // Anything unmatched, including a null throwable, falls through to UNKNOWN_ERROR.
            return new ApiException(UNKNOWN_ERROR, "未知错误！");
        }
    }
}
