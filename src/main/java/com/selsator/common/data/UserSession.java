/*
 * Stores the signed-in user's id in a private preferences file, so it survives restarts. An empty
 * id means signed out.
 */
package com.selsator.common.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selsator.common.BaseApplication;

/**
 * 登录会话：当前用户的id，也是请求里的用户凭证，退出登录时清空
 */
public class UserSession {

    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return BaseApplication.getInstance().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        // The preferences are looked up on each call through the application instance. The empty
        // string is returned when no id has been saved.
        return preferences().getString("user_id", "");
    }

    public void setUserId(String userId) {
        // apply writes to disk in the background, but getUserId sees the new value at once.
        preferences().edit().putString("user_id", userId).apply();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserId());
    }
}
