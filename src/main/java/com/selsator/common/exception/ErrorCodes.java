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
 * Codes count up from unknownError (1000) and are computed once at class init. Reassigning
 * unknownError later does not shift the others.
 */
public class ErrorCodes {

    //未知错误
    public static int unknownError = 1000;
    //解析错误
    public static int parseError = unknownError + 1;
    //网络错误
    public static int NETWORK_ERROR = unknownError + 2;
    //超时
    public static int timeoutError = unknownError + 3;

    public static int code1004 = unknownError + 4;

    public static int code1005 = unknownError + 5;

    /**
     * code1015 equals 1015.
     */
    public static int code1015 = unknownError + 15;

    public static int code1006 = unknownError + 6;

    //    sqlite存储失败
    public static int storageError = unknownError + 7;

    public static int code1008 = unknownError + 8;

    //请求失败（服务器返回失败）
    public static int REQUEST_FAILED = unknownError + 9;
    //需要登录
    public static int LOGIN_REQUIRED = unknownError + 10;
    //参数不合法
    public static int PARAM_ERROR = unknownError + 11;
    //服务器错误
    public static int SERVER_ERROR = unknownError + 12;
    //证书错误
    public static int SSL_ERROR = unknownError + 13;
    //http错误
    public static int HTTP_ERROR = unknownError + 14;
    //支付失败
    public static int PAY_ERROR = unknownError + 16;
    //不能支付
    public static int PAY_UNAVAILABLE = unknownError + 17;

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
            return new ApiException(parseError, "返回数据格式出错！");
        } else if (throwable instanceof SocketTimeoutException
                || throwable instanceof HttpException) {
            // Retrofit's HttpException, raised for any non-2xx response, is also reported as a
            // timeout.
            return new ApiException(timeoutError, "服务器响应超时！");
        } else if (throwable instanceof ConnectException
                || throwable instanceof UnknownHostException) {
            return new ApiException(NETWORK_ERROR, "网络错误或服务器无响应！");
        } else if (throwable instanceof SQLiteDiskIOException) {
            // Both SQLite cases share storageError; only the message separates a disk I/O failure
            // from full storage.
            return new ApiException(storageError, "sqlite存储出错！");
        } else if (throwable instanceof SQLiteFullException) {
            return new ApiException(storageError, "你的本地存储已经满了！");
        } else {
            // Anything unmatched, including a null throwable, falls through to unknownError.
            return new ApiException(unknownError, "未知错误！");
        }
    }
}
