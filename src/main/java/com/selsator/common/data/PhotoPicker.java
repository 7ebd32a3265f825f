/*
 * Starts the camera or the image picker for an activity. Once the page forwards onActivityResult,
 * it delivers the chosen photo as a file in the cache's photos folder. Every cache file it creates
 * is recorded so release can delete them all, and calling release when the page is done is the
 * owner's job.
 */
package com.selsator.common.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照或从相册选图；选好的图片存成缓存文件交给 Callback。页面要把 onActivityResult 转给它
 */
public class PhotoPicker {

    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_ALBUM = 1002;

    private Activity activity;
    private Callback callback;
    private File cameraFile;
    private final List<File> files = new ArrayList<>();

    public interface Callback {
        void onPicked(File file, Uri uri);
    }

    public PhotoPicker(Activity activity, Callback callback, boolean flag) {
        this.activity = activity;
        this.callback = callback;
    }

    public void openCamera() {
        cameraFile = newFile();
        // The camera writes through a FileProvider URI. This needs an authority declared as the
        // package name plus .fileprovider, and it needs the write grant flag below.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A camera result needs an earlier openCamera call. A zero-length file means nothing was
        // written, and no callback follows.
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
            callback.onPicked(cameraFile, Uri.fromFile(cameraFile));
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            File file = newFile();
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } catch (Exception e) {
                return;
            }
            callback.onPicked(file, data.getData());
        }
    }

    /**
     * 删除选图时留下的缓存文件
     */
    public void release() {
        for (File file : files) {
            file.delete();
        }
        files.clear();
    }

    private File newFile() {
        File dir = new File(activity.getCacheDir(), "photos");
        dir.mkdirs();
        // The milliseconds plus the count of files made so far keep two names created in the same
        // millisecond apart.
        File file = new File(dir, "photo_" + System.currentTimeMillis() + "_" + files.size() + ".jpg");
        files.add(file);
        return file;
    }
}
