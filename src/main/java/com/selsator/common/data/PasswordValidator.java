/*
 * The pattern needs 6 to 16 letters or digits with at least one of each, so "abc123" passes and
 * "123456" fails.
 */
package com.selsator.common.data;

/**
 * 密码校验：6～16位，由数字和字母组成
 */
public class PasswordValidator {

    public static boolean isValid(String password) {
        return password != null && password.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}");
    }
}
