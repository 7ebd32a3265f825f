/*
 * Shrinks images before upload. Each file is decoded at a power-of-two reduction until its longer
 * side is at most 1280 pixels, then written as JPEG at quality 80 into the cache's compressed
 * folder. Both compress methods wait for subscription before doing any work.
 */
package com.selsator.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * 上传前压缩图片：长边不超过1280像素的JPEG，存到缓存目录
 */
public class ImageCompressor {

    private static final int MAX_SIZE = 1280;

    public static Observable<File> compress(Context context, String filePath) {
        return Observable.fromCallable(() -> compressFile(context, filePath));
    }

    public static Observable<List<File>> compress(Context context, String[] filePaths) {
        return Observable.fromCallable(() -> {
            List<File> files = new ArrayList<>();
            for (String path : filePaths) {
                // Empty paths are skipped, so the result can be shorter than the input. One
                // unreadable image fails the whole list.
                if (!TextUtils.isEmpty(path)) {
                    files.add(compressFile(context, path));
                }
            }
            return files;
        });
    }

    private static File compressFile(Context context, String filePath) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // For a 4000×3000 image the loop tries 1 (4000) and 2 (2000), then stops at 4, which gives
        // about 1000×750. If the bounds decode failed, the size is -1 and the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("不能读取图片：" + filePath);
        }
        File dir = new File(context.getCacheDir(), "compressed");
        dir.mkdirs();
        // The output keeps the source's base name with the extension swapped, so IMG_1.png becomes
        // IMG_1.jpg. Two sources with the same base name write to one file.
        File file = new File(dir, new File(filePath).getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        bitmap.recycle();
        return file;
    }
}
