/*
 * Carries the fields a WeChat Pay request needs, as plain public strings.
 */
package com.selsator.common.entity.common;

/**
 * 微信支付参数
 */
public class WXPayTO {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String packageValue;
}
