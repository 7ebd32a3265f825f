/*
 * Generic envelope for a server response: a success flag, a message and a typed payload.
 * resultStatus maps the flag to one of two codes.
 */
package com.selsator.common.entity;

/**
 * 服务器返回响应的基类
 */
public class ApiResponse<T> {
    public static final int SUCCESS = 200;
    public static final int FAIL = 404;

    public boolean resultFlag;
    public String resultMsg;
    public T resultData;

    public ApiResponse() {
    }

    public ApiResponse(boolean resultFlag, String resultMsg, T resultData) {
        this.resultFlag = resultFlag;
        this.resultMsg = resultMsg;
        this.resultData = resultData;
    }

    /**
     * true 成功
     * <p>
     * false 失败
     */
    public boolean isSuccess() {
        return resultFlag;
    }

    public int resultStatus() {
        // Only 200 or 404 is returned; any failure maps to 404.
        return resultFlag ? SUCCESS : FAIL;
    }

}
