// Stand-in for the JPush SDK's JPushMessage (not served): the result of an alias or tag operation,
// carried as extras of the JPush result broadcast.
package cn.jpush.android.api;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushMessage {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
    public static final String EXTRA_CHECK_TAG = "cn.jpush.android.CHECK_TAG";
    public static final String EXTRA_TAG_CHECK_STATE = "cn.jpush.android.TAG_CHECK_STATE";
    // Values of EXTRA_OPERATION
    public static final String OPERATION_ALIAS = "alias";
    public static final String OPERATION_TAGS = "tags";
    public static final String OPERATION_CHECK_TAG = "check_tag";

    private int sequence;
    private int errorCode;
    private String alias;
    private Set<String> tags;
    private String checkTag;
    private boolean tagCheckStateResult;

    /** Reads a result from the extras of a result broadcast. */
    public static JPushMessage fromIntent(Intent intent) {
        JPushMessage message = new JPushMessage();
        message.sequence = intent.getIntExtra(EXTRA_SEQUENCE, 0);
        message.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        message.alias = intent.getStringExtra(EXTRA_ALIAS);
        ArrayList<String> tagList = intent.getStringArrayListExtra(EXTRA_TAGS);
        message.tags = tagList != null ? new LinkedHashSet<String>(tagList) : null;
        message.checkTag = intent.getStringExtra(EXTRA_CHECK_TAG);
        message.tagCheckStateResult = intent.getBooleanExtra(EXTRA_TAG_CHECK_STATE, false);
        return message;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }
}
