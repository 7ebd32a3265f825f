/*
 * Handles JPush broadcasts. Every action is logged with its extras flattened into a string map.
 * For a tapped notification, the user is routed to the login page when the session is not logged
 * in, and otherwise to the common container showing the message fragment. Custom messages are
 * passed to handleMessage. Any exception thrown during handling is caught and printed, so it never
 * escapes onReceive.
 */
package com.selsator.xmshu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.data.UserSession;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GxgjReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This also covers intents without extras: the null bundle fails inside extrasToMap and
        // the exception lands in the catch below.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d("GXGJ_PUSH[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToMap
                (bundle));

            // Each action check calls equals on the constant, so a null action falls through to
            // the unhandled branch.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d("GXGJ_PUSH[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d("GXGJ_PUSH[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                handleMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d("GXGJ_PUSH[MyReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the notification ID extra is missing.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d("GXGJ_PUSH[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d("GXGJ_PUSH[MyReceiver] 用户点击打开了通知");
                // Which route opens depends only on the login state. The container route carries
                // two extras: the message fragment's class name and the route that the container
                // should load.
                if (!UserSession.getInstance().isLogin()) {
                    ARouter.getInstance()
                        .build("/main/login")
                        .navigation(context);
                } else {
                    ARouter.getInstance()
                        .build("/common/container")
                        .withString("second_fragment", "com.selsator.xmshu.fragment.UserMessageFragment")
                        .withString("path_fragment", "/main/frag_message")
                        .navigation(context);
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d("GXGJ_PUSH[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The extra defaults to false when it is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w("GXGJ_PUSH[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d("GXGJ_PUSH[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static Map<String, String> extrasToMap(Bundle bundle) {
        // Builds the map for the log line only. NOTIFICATION_ID is read as an int and
        // CONNECTION_CHANGE as a boolean, because getString returns null for non-string values. A
        // JSON object in the EXTRA entry is expanded into its own key/value pairs instead of being
        // kept as one entry.
        Map<String, String> map = new ArrayMap<String, String>();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                map.put(key, String.valueOf(bundle.getInt(key)));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                map.put(key, String.valueOf(bundle.getBoolean(key)));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty EXTRA is logged and skipped without adding an entry.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i("GXGJ_PUSH" + "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String jsonKey = it.next();
                        String jsonValue = json.optString(jsonKey);
                        // JSON keys share the map with bundle keys. If a name collides, whichever
                        // entry is put later wins.
                        map.put(jsonKey, jsonValue);
                    }
                } catch (JSONException e) {
                    // Malformed JSON adds nothing for this key, and the loop continues with the
                    // remaining keys.
                    Logger.d("GXGJ_PUSH" + "Get message extra JSON error!");
                }
            } else {
                // Any other key is read with getString, which yields null when the stored value is
                // not a String.
                map.put(key, bundle.getString(key));
            }
        }
        return map;
    }

    /**
     * Called only for MESSAGE_RECEIVED broadcasts, after the message text has been logged.
     */
    private void handleMessage(Context context, Bundle bundle) {
    }
}
