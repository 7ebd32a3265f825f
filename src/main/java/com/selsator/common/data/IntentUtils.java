/*
 * Tells whether any activity can handle an intent, so a caller can check before starting it
 * instead of meeting ActivityNotFoundException.
 */
package com.selsator.common.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Intent工具
 */
public class IntentUtils {

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
