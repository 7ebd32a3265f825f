/*
 * Holds one Gson for the whole app. Gson instances can be shared across threads, so there is no
 * need to build one per call.
 */
package com.selsator.common.data;

import com.google.gson.Gson;

/**
 * 共用的Gson
 */
public class JsonHelper {

    private static final JsonHelper instance = new JsonHelper();

    private final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
