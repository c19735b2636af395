package com.weldafen.app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.weldafen.app.photoPicker.PhotoPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera, album, video and crop for the screens that upload pictures. It starts the chosen source
 * for a result from the caller's Activity; the caller's onActivityResult sees these request codes
 * and reads the paths back here:
 * 100 camera photo (camera path getters), 150 video (data.getData(): getVideoPath, then
 * getVideoThumbnail), 200 album (extra "photos", ArrayList of PhotoItem), 300 crop of the camera
 * photo (camera crop getters), 400 crop of a picked photo (picked crop getters).
 */
public class PhotoHelper {

    static final int REQUEST_CAMERA = 100;
    static final int REQUEST_VIDEO = 150;
    static final int REQUEST_ALBUM = 200;
    static final int REQUEST_CROP_CAMERA = 300;
    static final int REQUEST_CROP_PICKED = 400;

    /** Picker type that also offers video. */
    private static final int TYPE_WITH_VIDEO = 3;
    private static final int CROP_SIZE = 600;

    private int maxCount;
    private Activity activity;
    private Uri cameraUri;
    private Uri cameraCropUri;
    private Uri pickedCropUri;
    private String cameraPath;
    private String cameraCropPath;
    private String pickedCropPath;

    public PhotoHelper() {
        this(9);
    }

    /** @param maxCount how many photos the album may return at once */
    public PhotoHelper(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** Asks for the source: camera or album, and with type 3 also video. */
    public void showPicker(Activity activity, int type) {
        this.activity = activity;
        final List<String> items = new ArrayList<String>();
        items.add("拍照");
        items.add("从相册选择");
        if (type == TYPE_WITH_VIDEO) {
            items.add("拍摄视频");
            items.add("选择视频");
        }
        new AlertDialog.Builder(activity)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto();
                        } else if (which == 1) {
                            pickFromAlbum();
                        } else if (which == 2) {
                            recordVideo();
                        } else {
                            pickVideo();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void startPicker(Activity activity, int type) {
        showPicker(activity, type);
    }

    public void pickPhoto(Activity activity, int type) {
        showPicker(activity, type);
    }

    public void showPickDialog(Activity activity, int type) {
        showPicker(activity, type);
    }

    public void openPicker(Activity activity, int type) {
        showPicker(activity, type);
    }

    private void takePhoto() {
        if (requestMissing(Manifest.permission.CAMERA)) {
            return;
        }
        Uri uri = newImageUri("camera");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (start(intent, REQUEST_CAMERA)) {
            cameraUri = uri;
            cameraPath = null;
        } else {
            discard(uri);
        }
    }

    private void pickFromAlbum() {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.EXTRA_MAX, maxCount);
        start(intent, REQUEST_ALBUM);
    }

    private void recordVideo() {
        if (requestMissing(Manifest.permission.CAMERA)) {
            return;
        }
        start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
    }

    private void pickVideo() {
        start(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_VIDEO);
    }

    /**
     * The camera refuses to start while a declared camera permission isn't granted, and before
     * Android 10 writing to the shared pictures needs the storage permission. Asks for what is
     * missing; the user picks the source again once it is granted.
     */
    private boolean requestMissing(String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        List<String> missing = new ArrayList<String>();
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            missing.add(permission);
        }
        if (Build.VERSION.SDK_INT < 29 && activity.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (missing.isEmpty()) {
            return false;
        }
        activity.requestPermissions(missing.toArray(new String[missing.size()]), 0);
        return true;
    }

    private boolean start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (RuntimeException e) {
            Toast.makeText(activity, "无法打开", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * A new image the camera or the cropper may write. From Android 7 a file:// Uri can't be
     * handed to another app, so it is a MediaStore row there; a file in the app's cache otherwise.
     */
    private Uri newImageUri(String prefix) {
        String name = prefix + "_" + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    return uri;
                }
            } catch (RuntimeException e) {
                // fall back to a file
            }
        }
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        return Uri.fromFile(new File(dir, name));
    }

    /** Removes a MediaStore row made by newImageUri that got no picture. */
    private void discard(Uri uri) {
        if (uri == null || activity == null || !"content".equals(uri.getScheme())) {
            return;
        }
        try {
            activity.getContentResolver().delete(uri, null, null);
        } catch (RuntimeException e) {
            // already gone
        }
    }

    /** The local file behind uri: its own path, or a copy in the app's cache; null if empty or unreadable. */
    private String toPath(Uri uri, String ext) {
        if (uri == null || activity == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = dataColumn(uri);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        File out = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ext);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
            close(os);
        }
        return out.length() > 0 ? out.getPath() : null;
    }

    private String dataColumn(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri,
                    new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // no data column
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // ---- 100: camera photo

    public String getCurrentPath() {
        if (cameraPath == null) {
            cameraPath = toPath(cameraUri, ".jpg");
            if (cameraPath == null) {
                discard(cameraUri);
            }
        }
        return cameraPath;
    }

    public String getCapturePath() {
        return getCurrentPath();
    }

    public String getPhotoPath() {
        return getCurrentPath();
    }

    public String getCameraImagePath() {
        return getCurrentPath();
    }

    public String getPicturePath() {
        return getCurrentPath();
    }

    public String getCameraPath() {
        return getCurrentPath();
    }

    // ---- 300 / 400: square crops of the camera photo and of a picked photo

    /** Crops the camera photo; the result comes as 300. False if there is no photo or no cropper. */
    public boolean handleCameraResult() {
        if (cameraUri == null || !isValidFile(getCurrentPath())) {
            return false;
        }
        Uri out = crop(cameraUri, REQUEST_CROP_CAMERA);
        if (out == null) {
            return false;
        }
        cameraCropUri = out;
        cameraCropPath = null;
        return true;
    }

    public boolean cropTakenPhoto() {
        return handleCameraResult();
    }

    /** Crops the given picked photo; the result comes as 400. False if the file or the cropper is missing. */
    public boolean handlePickedPhoto(String path) {
        if (activity == null || !isValidFile(path)) {
            return false;
        }
        Uri out = crop(mediaUri(path), REQUEST_CROP_PICKED);
        if (out == null) {
            return false;
        }
        pickedCropUri = out;
        pickedCropPath = null;
        return true;
    }

    public boolean cropPickedPhoto(String path) {
        return handlePickedPhoto(path);
    }

    /** The album's content Uri for a picked file, or its file Uri when the album doesn't list it. */
    private Uri mediaUri(String path) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
                    new String[] { path }, null);
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        } catch (Exception e) {
            // not in the album
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Uri.fromFile(new File(path));
    }

    private Uri crop(Uri source, int requestCode) {
        Uri out = newImageUri("crop");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        // the grant flags cover the clip too, so the cropper may write the output
        intent.setClipData(ClipData.newRawUri("output", out));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
            return out;
        } catch (RuntimeException e) {
            discard(out);
            return null;
        }
    }

    public String getCroppedPath() {
        if (cameraCropPath == null) {
            cameraCropPath = toPath(cameraCropUri, ".jpg");
            if (cameraCropPath == null) {
                discard(cameraCropUri);
            }
        }
        return cameraCropPath;
    }

    public String getCaptureCropPath() {
        return getCroppedPath();
    }

    public String getCropPath() {
        return getCroppedPath();
    }

    public String getCameraCropPath() {
        return getCroppedPath();
    }

    public String getTakenCropPath() {
        return getCroppedPath();
    }

    public String getCropCameraImagePath() {
        return getCroppedPath();
    }

    public String getCroppedPathAlt() {
        if (pickedCropPath == null) {
            pickedCropPath = toPath(pickedCropUri, ".jpg");
            if (pickedCropPath == null) {
                discard(pickedCropUri);
            }
        }
        return pickedCropPath;
    }

    public String getChooseCropPath() {
        return getCroppedPathAlt();
    }

    public String getClipPath() {
        return getCroppedPathAlt();
    }

    public String getPickedCropPath() {
        return getCroppedPathAlt();
    }

    public String getCropMediaImagePath() {
        return getCroppedPathAlt();
    }

    // ---- 150: video

    public String getVideoPath(Uri uri) {
        return toPath(uri, ".mp4");
    }

    public String getPathFromUri(Uri uri) {
        return getVideoPath(uri);
    }

    /** Writes a frame of the video as a JPEG in the app's cache; its path, or null. */
    public String getVideoThumbnail(String videoPath) {
        if (activity == null || !isValidFile(videoPath)) {
            return null;
        }
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        File out = new File(activity.getCacheDir(), "video_cover_" + System.currentTimeMillis() + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, os) ? out.getPath() : null;
        } catch (Exception e) {
            return null;
        } finally {
            close(os);
        }
    }

    public String getVideoCoverPath(String videoPath) {
        return getVideoThumbnail(videoPath);
    }

    // ---- path checks

    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isValidFile(String path) {
        return isValidPath(path);
    }

    public static boolean isFileExist(String path) {
        return isValidPath(path);
    }

    public static boolean fileExists(String path) {
        return isValidPath(path);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }
}
