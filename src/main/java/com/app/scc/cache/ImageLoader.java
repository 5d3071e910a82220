/*
 * Shows remote or local images in ImageViewProgress views without blocking the main thread. Each
 * request is keyed by source, shape and size. A hit in the shared MemoryCache is shown at once; a
 * miss is decoded on a three-thread pool from the source file, which is first downloaded into its
 * FileCache file when needed. The result is shaped by RoundedImageBuilder, cached and posted back
 * to the main thread. The key kept in the view's tag lets a late result be dropped when the view
 * has since been given another image. downloadDocument also works on its own to fetch any file
 * into the cache.
 */
package com.app.scc.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.app.scc.ui.ImageViewProgress;
import com.app.scc.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into an ImageViewProgress off the main thread: MemoryCache first, then the
 * FileCache file of the url, then an HTTP GET into that file. Failures show the default image.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    /**
     * Longest side a decoded bitmap may have; larger images are subsampled.
     */
    private static final int MAX_SIZE = 1024;
    /**
     * Static, so all ImageLoader instances share one cache and one pool; at most three loads or
     * downloads run at once, and the rest wait in the queue.
     */
    private static final MemoryCache memoryCache = new MemoryCache();
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Results are posted through this handler because views may only be touched on the main
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        // Sets the static FileCache folders used by FileCache.getFile.
        new FileCache(context);
    }

    public void displayImageFromUrl(String url, ImageViewProgress imageView, int defaultRes, RoundedImageBuilder builder, int size) {
        // The same as the full overload, without a completion callback.
        displayImageFromUrl(url, imageView, defaultRes, builder, null, size);
    }

    /**
     * size is the requested edge in pixels; 0 keeps the image size (up to MAX_SIZE).
     */
    public void displayImageFromUrl(final String url, final ImageViewProgress imageView, final int defaultRes,
                                    final RoundedImageBuilder builder, final OnImageLoadedInterface callback, final int size) {
        // A null or empty url shows the default at once and clears the tag, so a pending result
        // for this view is ignored.
        if (!Utility.isNotEmpty(url)) {
            showDefault(imageView, defaultRes);
            return;
        }
        load(url, null, imageView, defaultRes, builder, callback, size);
    }

    public void displayImageFromSdPath(File file, ImageViewProgress imageView, int defaultRes, RoundedImageBuilder builder) {
        // A null file or one that is not a regular file shows the default; otherwise the absolute
        // path is the key and size 0 decodes up to MAX_SIZE.
        if (file == null || !file.isFile()) {
            showDefault(imageView, defaultRes);
            return;
        }
        load(file.getAbsolutePath(), file, imageView, defaultRes, builder, null, 0);
    }

    /**
     * GETs url into its FileCache file. Returns false on any failure.
     */
    public static boolean downloadDocument(String url) {
        if (!Utility.isNotEmpty(url)) {
            return false;
        }
        File file = FileCache.getFile(url);
        // Bytes go to a .part file first, and only a finished download is renamed to the cache
        // name, so a reader checking isFile never sees half a file; on failure the partial file is
        // deleted.
        File temp = new File(file.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // getInputStream throws IOException for HTTP error statuses, which lands in the catch
            // and returns false; both streams are closed before the rename.
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
            }
            // The result of renameTo is returned, so a failed rename also reports false.
            return temp.renameTo(file);
        } catch (IOException e) {
            Utility.log(TAG, "Download failed " + url + " : " + e);
            temp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static File getFileFromUrl(String url) {
        return FileCache.getFile(url);
    }

    private void load(final String key, final File localFile, final ImageViewProgress imageView, final int defaultRes,
                      final RoundedImageBuilder builder, final OnImageLoadedInterface callback, final int size) {
        // Example: a url with a round shape and size 120 gives "url#TYPE_ROUND#120", so a round
        // copy and a plain copy of one image are cached separately.
        final String cacheKey = key + "#" + builder.getType() + "#" + size;
        // A view reused for another image ignores the result of the earlier request.
        imageView.setTag(cacheKey);
        Bitmap cached = memoryCache.get(cacheKey);
        if (cached != null && !cached.isRecycled()) {
            show(imageView, cacheKey, cached, callback);
            return;
        }
        // showImage(false) is set while the load runs; show and showDefault set it back to true.
        imageView.showImage(false);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    File file = localFile;
                    // A url is looked up as its FileCache file and downloaded only when that file
                    // does not exist yet; a failed download leaves nothing to decode.
                    if (file == null) {
                        file = FileCache.getFile(key);
                        if (!file.isFile() && !downloadDocument(key)) {
                            file = null;
                        }
                    }
                    if (file != null) {
                        bitmap = decode(file, size > 0 ? size : MAX_SIZE);
                    }
                    if (bitmap != null) {
                        bitmap = builder.build(bitmap);
                        memoryCache.put(cacheKey, bitmap);
                    }
                } catch (OutOfMemoryError | RuntimeException e) {
                    Utility.log(TAG, "Image load failed " + key + " : " + e);
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            // The default is shown only if the view still waits for this key.
                            if (cacheKey.equals(imageView.getTag())) {
                                showDefault(imageView, defaultRes);
                            }
                        } else {
                            show(imageView, cacheKey, result, callback);
                        }
                    }
                });
            }
        });
    }

    private static void show(ImageViewProgress imageView, String cacheKey, Bitmap bitmap, OnImageLoadedInterface callback) {
        // Drops the bitmap when the view's tag has moved on to another key, as happens with a
        // recycled list row.
        if (!cacheKey.equals(imageView.getTag())) {
            return;
        }
        imageView.setImageBitmap(bitmap);
        imageView.showImage(true);
        if (callback != null) {
            callback.onImageLoaded();
        }
    }

    private static void showDefault(ImageViewProgress imageView, int defaultRes) {
        // Clearing the tag makes any result still in flight for this view be ignored.
        imageView.setTag(null);
        imageView.setImageResource(defaultRes);
        imageView.showImage(true);
    }

    /**
     * Reads the size first, then doubles inSampleSize while halving once more would still leave a
     * side of at least maxSize. Example: 4000x3000 with maxSize 1024 gives a sample of 2 and a
     * 2000x1500 bitmap, so a side can end up just under twice maxSize. When the file is not an
     * image, outWidth and outHeight are -1, the loop stays at 1 and the second decode returns
     * null.
     */
    private static Bitmap decode(File file, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxSize || options.outHeight / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
