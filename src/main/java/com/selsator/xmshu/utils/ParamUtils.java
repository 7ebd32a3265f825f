/*
 * Keeps the JPush alias and tag set in a single instance: bindUserId and setTags send requests,
 * each with a new sequence number, and store the requested values, and the handle methods log
 * JPush's results and, on success, store what JPush reports instead. The static checkParams is
 * separate: it routes a message's parameters to an ARouter page.
 */
package com.selsator.xmshu.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.logger.Logger;
import com.selsator.common.BaseApplication;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * 推送的别名与标签，以及消息参数的跳转
 */
public class ParamUtils {

    private static final ParamUtils instance = new ParamUtils();

    /**
     * Pre-incremented, so requests are numbered 1, 2, 3 across both alias and tag calls.
     */
    private int sequence;
    private String alias;
    private Set<String> tags = new LinkedHashSet<>();

    public static ParamUtils getInstance() {
        return instance;
    }

    /**
     * 用户id作为推送别名
     */
    public void bindUserId(String userId) {
        alias = userId;
        JPushInterface.setAlias(BaseApplication.getInstance(), ++sequence, userId);
    }

    /**
     * 推送标签
     */
    public void setTags(Set<String> params) {
        tags = params;
        JPushInterface.setTags(BaseApplication.getInstance(), ++sequence, params);
    }

    public void handleTagOperatorResult(Context context, JPushMessage message) {
        Logger.d("tags result: " + message.getErrorCode() + " " + message.getTags());
        // A tag result replaces the stored tags only with error code 0 and a non-null set;
        // anything else is only logged.
        if (message.getErrorCode() == 0 && message.getTags() != null) {
            tags = message.getTags();
        }
    }

    public void handleCheckTagResult(Context context, JPushMessage message) {
        Logger.d("check tag result: " + message.getCheckTag() + " " + message.getTagCheckStateResult());
    }

    public void handleAliasResult(Context context, JPushMessage message) {
        Logger.d("alias result: " + message.getErrorCode() + " " + message.getAlias());
        if (message.getErrorCode() == 0) {
            alias = message.getAlias();
        }
    }

    /**
     * 消息参数里有页面路径 path 时打开那个页面（其余参数作为页面参数），返回true；否则返回false
     */
    public static boolean checkParams(Context context, Map<String, String> params) {
        if (params == null || TextUtils.isEmpty(params.get("path"))) {
            return false;
        }
        Postcard postcard = ARouter.getInstance().build(params.get("path"));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Every key but path becomes a string extra: {path: "/main/partner", id: "7"} opens
            // that route with id "7".
            if (!"path".equals(entry.getKey())) {
                postcard.withString(entry.getKey(), entry.getValue());
            }
        }
        postcard.navigation(context);
        return true;
    }
}
