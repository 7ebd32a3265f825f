// Stand-in for the JPush SDK's JPushInterface (not served): no push service is started; alias and
// tag calls keep their values and answer with a result broadcast to the app's own receiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean debugMode;
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<String>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Does nothing: there is no push service behind this stand-in. */
    public static void init(Context context) {
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        Intent intent = result(context, JPushMessage.OPERATION_ALIAS, sequence);
        intent.putExtra(JPushMessage.EXTRA_ALIAS, alias);
        context.sendBroadcast(intent);
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags = newTags != null ? new LinkedHashSet<String>(newTags) : new LinkedHashSet<String>();
        Intent intent = result(context, JPushMessage.OPERATION_TAGS, sequence);
        intent.putStringArrayListExtra(JPushMessage.EXTRA_TAGS, new ArrayList<String>(tags));
        context.sendBroadcast(intent);
    }

    // A successful result for the app's own package; sendBroadcast delivers it later
    private static Intent result(Context context, String operation, int sequence) {
        Intent intent = new Intent(JPushMessage.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushMessage.EXTRA_OPERATION, operation);
        intent.putExtra(JPushMessage.EXTRA_SEQUENCE, sequence);
        intent.putExtra(JPushMessage.EXTRA_ERROR_CODE, 0);
        return intent;
    }
}
