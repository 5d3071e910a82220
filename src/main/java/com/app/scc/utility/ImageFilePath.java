/*
 * Keeps one pending pick in static state. takePicture and choosePicture store the callback, and
 * for the camera the target path, before launching; onActivityResult then consumes it. As a result
 * only one pick can be outstanding, and a new start replaces the earlier callback. getPath turns
 * gallery content into a readable path by copying it into the app's picture folder, and openImage
 * shares a local file out through the same provider authority.
 */
package com.app.scc.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Camera and gallery picks started from the activity; MainFragmentActivity forwards their
 * results (request codes 1001 and 1002) to onActivityResult, which hands a file path to the
 * waiting OnImageChosen.
 */
public class ImageFilePath {

    public interface OnImageChosen {
        void onImageChosen(String path);
    }

    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_GALLERY = 1002;
    /**
     * Must match the authority of a FileProvider the app declares. getUriForFile throws
     * IllegalArgumentException otherwise, and also for a file outside the provider's configured
     * paths.
     */
    private static final String AUTHORITY = "com.app.scc.fileprovider";

    private static OnImageChosen onImageChosen;
    private static String cameraPath;

    public static void takePicture(Activity activity, OnImageChosen callback) {
        File file = new File(getImageDir(activity), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Stored before launching so onActivityResult can check the file the camera app was given.
        cameraPath = file.getAbsolutePath();
        start(activity, intent, REQUEST_CAMERA, callback);
    }

    public static void choosePicture(Activity activity, OnImageChosen callback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(activity, intent, REQUEST_GALLERY, callback);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        OnImageChosen callback = onImageChosen;
        // A cancelled or failed result returns here without clearing the callback; the next start
        // replaces it.
        if (callback == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Cleared before the callback runs, so the callback can start another pick without its new
        // callback being wiped afterwards.
        onImageChosen = null;
        if (requestCode == REQUEST_CAMERA) {
            // Passes null when no file exists at the stored path after the camera returns OK.
            callback.onImageChosen(new File(cameraPath).isFile() ? cameraPath : null);
        } else if (requestCode == REQUEST_GALLERY) {
            callback.onImageChosen(data == null || data.getData() == null ? null : getPath(activity, data.getData()));
        }
    }

    /**
     * File path of a picked image. Content the app cannot read as a file is copied into the app's
     * picture folder first. Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        // A failed query is only logged; name then stays null and the default name below is used.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Utility.log("ImageFilePath", "No display name for " + uri);
        }
        // The timestamp prefix avoids clashes: for example, display name photo.png gives
        // 123_photo.png, and no name gives 123_image.jpg.
        File file = new File(getImageDir(context), System.currentTimeMillis() + "_" + (Utility.isNotEmpty(name) ? name : "image.jpg"));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Utility.log("ImageFilePath", "Copy failed " + uri + " : " + e);
            // Removes the partial copy so a failed read leaves no stray file.
            file.delete();
            return null;
        }
    }

    /**
     * Opens a local file in another app (ACTION_VIEW through the FileProvider).
     */
    public static void openImage(Activity activity, String absolutePath) {
        File file = new File(absolutePath);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toURI().toString()).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(activity, AUTHORITY, file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utility.toast(activity, "No application found to open this file");
        }
    }

    private static void start(Activity activity, Intent intent, int requestCode, OnImageChosen callback) {
        // Stored before launching and cleared again if no app can handle the intent, so a failed
        // start leaves nothing pending.
        onImageChosen = callback;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            onImageChosen = null;
            Utility.toast(activity, "No application found for this action");
        }
    }

    /**
     * App-specific picture folder; the files stay until the documents are synced.
     */
    private static File getImageDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable; the folder then
        // lives under internal app storage.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir;
    }
}
