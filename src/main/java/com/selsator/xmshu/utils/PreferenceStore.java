/*
 * Wraps the private "key_preference" shared preferences file for boolean flags. The holder class
 * creates the single instance on the first getInstance call, from the application context, so
 * BaseApplication must already be set up. Every write goes through one reused editor and is saved
 * asynchronously by apply.
 */
package com.selsator.xmshu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsator.common.BaseApplication;

public class PreferenceStore {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private static class SingletonHolder {
        private static final PreferenceStore instance =
            new PreferenceStore(BaseApplication.getInstance().getApplicationContext());
    }

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("key_preference", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static PreferenceStore getInstance() {
        return SingletonHolder.instance;
    }

    public boolean getBoolean(String key) {
        // A key that has never been set reads as false.
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }
}
