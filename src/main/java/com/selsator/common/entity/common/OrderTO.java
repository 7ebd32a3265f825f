/*
 * Order payment payload: an Alipay string or a WeChat pay object.
 */
package com.selsator.common.entity.common;

public class OrderTO {
    public String alipayContent; //支付宝加密串
    public WXPayTO wxpayContent; // 微信加密串
}
