/*
 * Keeps decoded asset images in one process-wide LRU cache, sized in bytes, that getInstance
 * creates on first use. getDrawable answers from the cache at once. On a miss it queues a decode
 * on a single background thread, stores the result, then posts it to the callback on the main
 * thread. Callers must treat a null return as a sign to wait for the callback.
 */
package com.mivorio.dev518376.app501052;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's one cache of decoded asset images. A cached image comes back at once; otherwise the
 * asset is decoded off the main thread, kept, and handed to its {@link ImageLoadCallback} on the
 * main thread.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Resources resources;
    private final Executor decoder = Executors.newSingleThreadExecutor();
    /**
     * The budget is one eighth of the heap limit, counted in bytes because sizeOf returns byte
     * counts: a 256 MB limit gives 32 MB.
     */
    private final LruCache<String, BitmapDrawable> images =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable image) {
                    // A 100 by 100 ARGB_8888 bitmap counts as 40,000 bytes.
                    return image.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        resources = context.getResources();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the image at the asset path if it is cached; otherwise returns null and hands the
     * image to the callback once decoded.
     */
    public BitmapDrawable getDrawable(final String path, final ImageLoadCallback callback) {
        BitmapDrawable cached = images.get(path);
        if (cached != null) {
            return cached;
        }
        // Two misses on one path before the first decode ends queue two decodes; each callback
        // gets its own image, and the later put replaces the earlier one.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable image;
                try (InputStream stream = resources.getAssets().open(path)) {
                    image = new BitmapDrawable(resources, BitmapFactory.decodeStream(stream));
                } catch (IOException e) {
                    Log.w("ImageCache", "Unable to decode " + path, e);
                    // On a read failure nothing is cached and the callback never runs, so the view
                    // keeps whatever it already showed.
                    return;
                }
                // The image is stored before it is posted, so a getDrawable call made while the
                // callback runs already hits the cache.
                images.put(path, image);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(image);
                    }
                });
            }
        });
        return null;
    }
}
