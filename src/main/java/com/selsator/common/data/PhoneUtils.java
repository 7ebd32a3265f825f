/*
 * Accepts exactly eleven digits: a 1, then 3 to 9, then nine more digits. Null fails.
 */
package com.selsator.common.data;

/**
 * 手机号校验
 */
public class PhoneUtils {

    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
