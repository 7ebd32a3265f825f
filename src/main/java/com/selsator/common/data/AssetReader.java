/*
 * Reads a whole asset file as UTF-8 text.
 */
package com.selsator.common.data;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import io.reactivex.Observable;

/**
 * 读取assets里的文件
 */
public class AssetReader {

    public static Observable<String> read(Context context, String fileName) {
        // Nothing is opened until subscription, and the read runs on whatever scheduler the caller
        // subscribes on. A missing asset arrives as onError rather than as a thrown exception.
        return Observable.fromCallable(() -> {
            try (InputStream in = context.getAssets().open(fileName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toString("UTF-8");
            }
        });
    }
}
