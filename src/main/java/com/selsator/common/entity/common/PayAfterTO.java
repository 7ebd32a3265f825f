package com.selsator.common.entity.common;

/**
 * Purchase result; status flags are 0/1 ints and dates are strings.
 */
public class PayAfterTO {
    public String orderNo;//订单号
    public int buyStatus;//购买状态是否成功 0未购买成功，1购买成功
    public String userId;//用户ID
    public String vipId;//年费类型id
    public double annualFee;//买年费的年费金额
    public int annualFeeStatus;//购买状态 0未使用，1已使用
    public String buyDateStr;//购买日期
    public String expireDateStr;//过期时间
}
