/*
 * Login result: whether the user exists, and the user's profile.
 */
package com.selsator.common.entity.common;

public class LoginTO {
    public boolean userExist;// 是否存在用户；true是有，false是没有
    public UserTO userTO;
}
