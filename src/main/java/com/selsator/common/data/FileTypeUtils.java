/*
 * Maps a file's extension to a MIME type using Android's table, and falls back to a generic binary
 * type.
 */
package com.selsator.common.data;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 文件类型
 */
public class FileTypeUtils {

    public static String getMimeType(File file) {
        String name = file.getName();
        // Without a dot, lastIndexOf gives -1 and the whole name becomes the extension.
        // "Photo.JPG" becomes "jpg".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType == null ? "application/octet-stream" : mimeType;
    }
}
