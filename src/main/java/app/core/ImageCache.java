/*
 * Keeps one disk cache for images for the whole process, created on first request in an
 * "image_cache" folder under the app cache directory. The synchronized getter on the single
 * instance guards the static field.
 */
package app.core;

import android.content.Context;

import app.diskcache.DiskCache;

import files.FileUtils;

public final class ImageCache {

    public static final ImageCache instance = new ImageCache();
    private static DiskCache cache;

    private ImageCache() {}

    // Builds the disk cache on first use and reuses it afterwards
    public final synchronized DiskCache getDiskCache(Context context) {
        DiskCache button;
        DiskCache receiver = cache;
        if (receiver == null) {
            // The cache directory comes from the first caller's context; later callers get this
            // same cache whatever context they pass.
            DiskCache btn = new DiskCache.Builder().setDirectory(FileUtils.resolveChild(Utils.getCacheDir(context), "image_cache")).build();
            cache = btn;
            button = btn;
        } else {
            button = receiver;
        }
        return button;
    }
}
