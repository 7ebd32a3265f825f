/*
 * Holds process-wide constants: the server base address and the web pages under it, shared date
 * formats, and the string codes for insured types and material order states. It also holds the
 * mutable device id.
 */
package com.selsator.common.data;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 设备信息、网页地址与常量
 */
public class DeviceHelper {

    /**
     * 服务器地址；系统属性 xmshu.base_url 可以把它指向别的服务器
     */
    public static final String BASE_URL = System.getProperty("xmshu.base_url", "http://api.service.example/");

    /**
     * Every page address is built once, at class load, from BASE_URL, so changing the system
     * property afterwards does not affect them.
     */
    public static final String SERVE_URL = BASE_URL + "h5/serve.html";           //服务条款
    public static final String AGREE_URL = BASE_URL + "h5/agree.html";           //用户协议
    public static final String ABOUT_URL = BASE_URL + "h5/about.html";           //关于我们
    public static final String DISCLAIMER_URL = BASE_URL + "h5/disclaimer.html"; //免责声明
    public static final String PARTNER_REQUIRE_URL = BASE_URL + "h5/partner_require.html";
    public static final String PARTNER_ASSESS_URL = BASE_URL + "h5/partner_assess.html";
    public static final String PARTNER_PROFIT_URL = BASE_URL + "h5/partner_profit.html";
    public static final String INSURANCE_CLAUSE_URL = BASE_URL + "h5/insurance_clause.html"; //保障条款

    /**
     * 设备号，应用启动时设置
     */
    public static String deviceId = "";

    /**
     * yyyy-MM-dd gives a four-digit year, the month and the day joined by hyphens.
     * DATE_FORMAT_MINUTE adds 24-hour hours and minutes.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DATE_FORMAT_DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DATE_FORMAT_MINUTE = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    //投保人类型
    public static final String INSURED_TYPE_PERSON = "1";
    public static final String INSURED_TYPE_COMPANY = "2";

    //材料订单状态
    public static final String PO_STATUS_UNPAID = "1";
    public static final String PO_STATUS_UNSHIPPED = "4";
    public static final String PO_STATUS_SHIPPED = "6";
    public static final String PO_STATUS_TO_EVALUATE = "8";
    public static final String PO_STATUS_EVALUATED = "10";
}
