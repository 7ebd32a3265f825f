// Stand-in for the JPush SDK's JPushMessageReceiver (not served): turns a JPush result broadcast
// into a JPushMessage and hands it to the matching callback, which subclasses override.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushMessage.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        JPushMessage message = JPushMessage.fromIntent(intent);
        String operation = intent.getStringExtra(JPushMessage.EXTRA_OPERATION);
        if (JPushMessage.OPERATION_ALIAS.equals(operation)) {
            onAliasOperatorResult(context, message);
        } else if (JPushMessage.OPERATION_TAGS.equals(operation)) {
            onTagOperatorResult(context, message);
        } else if (JPushMessage.OPERATION_CHECK_TAG.equals(operation)) {
            onCheckTagOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
