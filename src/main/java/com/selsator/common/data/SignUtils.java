/*
 * Builds a request signature by joining the parameters as key=value pairs with & and hashing the
 * text with MD5.
 */
package com.selsator.common.data;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Map;

/**
 * 请求签名：按参数名排好序的参数拼成 k1=v1&k2=v2，取MD5（大写）
 */
public class SignUtils {

    public static String sign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // Pairs follow the map's own iteration order, so the caller's choice of map decides their
        // order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return EncryptUtils.encryptMD5ToString(builder.toString());
    }
}
