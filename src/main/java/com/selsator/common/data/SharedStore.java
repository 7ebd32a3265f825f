/*
 * Keeps string key-value pairs in memory for the life of the process. Synchronized methods let any
 * thread read and write.
 */
package com.selsator.common.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存
 */
public class SharedStore {

    private static final SharedStore instance = new SharedStore();

    private final Map<String, String> values = new HashMap<>();

    public static SharedStore getInstance() {
        return instance;
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public synchronized String get(String key) {
        // Returns null for an unknown key.
        return values.get(key);
    }
}
