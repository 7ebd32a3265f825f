/*
 * Carries an error code and a message. The message also goes to the superclass, so getMessage
 * returns the same text.
 */
package com.selsator.common.exception;

/**
 * 请求或校验失败：错误码与提示信息
 */
public class ApiException extends Exception {

    public int errorCode;
    public String errorMessage;

    public ApiException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
