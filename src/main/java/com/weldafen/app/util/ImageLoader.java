/*
 * Loads images for ImageViews in three tiers: a static memory cache of decoded bitmaps, files in
 * the cache directory's images folder named by a hash of the URL, and an HTTP download. display
 * runs on the main thread, answers a memory hit at once, and otherwise records the view in pending
 * and queues load on a three-thread pool. The result is posted back to the main looper, cached,
 * and set only if the view still waits for that same source. getCacheFile uses the same file
 * naming as load, so a shown image can be found on disk.
 */
package com.weldafen.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows images in ImageViews. A source is an absolute http(s) URL, a path on the file server
 * (made absolute by {@link #getImageUrl(String)}) or a local file path. Downloads run off the main
 * thread and are kept in the app's cache directory; decoded bitmaps are kept in a small memory
 * cache. An empty source, or one that fails to load, leaves a grey placeholder.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /** The file server that answers uploads; server-relative image paths live there. */
    static final String IMAGE_HOST = "http://file.uploads.example";

    private static final int PLACEHOLDER_COLOR = 0xFFE2E2E2;
    private static final int MAX_DECODE_SIZE = 1024;

    /**
     * Sized in kilobytes to an eighth of the heap limit, and sizeOf counts each bitmap in
     * kilobytes too, at least 1, so both use the same unit.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getByteCount() / 1024);
                }
            };

    /**
     * Three daemon worker threads named after TAG; at most three loads run at once and the rest
     * queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });

    /** Source each view waits for, so a late result never overwrites a newer request. Main thread only. */
    private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    private static Handler mainHandler;

    public static void display(final ImageView view, String url) {
        if (view == null) {
            return;
        }
        // Normalised first so the memory cache, the disk file and pending all use the same key for
        // one image.
        final String src = getImageUrl(url);
        if (TextUtils.isEmpty(src)) {
            // Clearing the entry stops an earlier, still running load from replacing the
            // placeholder.
            pending.remove(view);
            view.setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
            return;
        }
        Bitmap cached = memoryCache.get(src);
        if (cached != null) {
            pending.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        // A later display call for the same view overwrites this entry, which is how the posted
        // result recognises and drops a stale load.
        pending.put(view, src);
        view.setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
        // Made lazily and bound to the main looper, so the worker can post results back from its
        // own thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        final Context context = view.getContext().getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(context, src);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            // Cached even when the view has moved on, so the next request for this
                            // source is a memory hit.
                            memoryCache.put(src, bitmap);
                        }
                        // Only the latest source asked for this view is applied; on a failed load
                        // the placeholder stays.
                        if (src.equals(pending.get(view))) {
                            pending.remove(view);
                            if (bitmap != null) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    public static void displayImage(ImageView view, String url) {
        display(view, url);
    }

    /**
     * Absolute URLs and existing local files pass through; any other path is taken as a path on
     * the file server. Null and "" come back unchanged.
     */
    public static String getImageUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String lower = path.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")) {
            return path;
        }
        // A path that exists on the device is a local file, checked before the server prefix is
        // applied.
        if (new File(path).exists()) {
            return path;
        }
        // Adds exactly one slash: "img/a.jpg" and "/img/a.jpg" both become the host followed by
        // "/img/a.jpg".
        return path.startsWith("/") ? IMAGE_HOST + path : IMAGE_HOST + "/" + path;
    }

    /**
     * Writes srcPath, shrunk to fit maxW x maxH (never enlarged), as a JPEG to dstPath. False if
     * the source can't be decoded or the file can't be written.
     */
    public static boolean scaleImage(String srcPath, String dstPath, int maxW, int maxH) {
        // Decoding with the larger bound keeps the sampled bitmap near that size, then the exact
        // fit follows. Example: a 2000x1500 source with 800x800 decodes at sample 2 to 1000x750;
        // scale is min(0.8, 1.07) = 0.8, giving 800x600.
        Bitmap bitmap = decodeFile(srcPath, Math.max(maxW, maxH));
        if (bitmap == null) {
            return false;
        }
        float scale = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
        // A scale of 1 or more means the image already fits, and it is written at its decoded
        // size.
        if (scale < 1f) {
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        OutputStream out = null;
        try {
            File dst = new File(dstPath);
            File dir = dst.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(dst);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Log.w(TAG, "scaleImage " + dstPath, e);
            return false;
        } finally {
            close(out);
        }
    }

    /** The local file holding this image: the file itself, or its download once fetched; else null. */
    static File getCacheFile(Context context, String url) {
        String src = getImageUrl(url);
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        File file = isRemote(src) ? diskFile(context, src) : new File(localPath(src));
        return file.exists() ? file : null;
    }

    private static boolean isRemote(String src) {
        String lower = src.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private static String localPath(String src) {
        return src.toLowerCase().startsWith("file://") ? src.substring("file://".length()) : src;
    }

    /**
     * Runs on a worker thread; any failure, including a bad HTTP status, is logged and gives null.
     */
    private static Bitmap load(Context context, String src) {
        try {
            if (!isRemote(src)) {
                return decodeFile(localPath(src), MAX_DECODE_SIZE);
            }
            File file = diskFile(context, src);
            // An existing file is a disk cache hit and skips the network.
            if (!file.exists()) {
                download(src, file);
            }
            return decodeFile(file.getPath(), MAX_DECODE_SIZE);
        } catch (Exception e) {
            Log.w(TAG, "load " + src, e);
            return null;
        }
    }

    private static void download(String src, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        InputStream in = null;
        OutputStream out = null;
        // The thread id keeps concurrent downloads of one URL from writing the same temporary
        // file, and the final name appears only by rename after the whole body is written.
        File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        try {
            int code = conn.getResponseCode();
            // Any other status throws, so no file is kept.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                throw new java.io.IOException("rename " + tmp);
            }
        } finally {
            close(in);
            close(out);
            // After a successful rename there is nothing left to delete; after a failure this
            // removes the partial file.
            tmp.delete();
            conn.disconnect();
        }
    }

    private static File diskFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, md5(url));
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }

    /** Decodes with a power-of-two sample size so neither side is much above maxSize. */
    private static Bitmap decodeFile(String path, int maxSize) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions; no pixels are allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample while halving again would still reach maxSize. Example: 4000x3000
        // with maxSize 1024 stops at 2, since 4000/4 = 1000 is below 1024, and decodes 2000x1500.
        while (opts.outWidth / (sample * 2) >= maxSize || opts.outHeight / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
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
