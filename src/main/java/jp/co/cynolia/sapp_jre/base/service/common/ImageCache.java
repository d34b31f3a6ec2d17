/*
 * Memory cache of bitmaps keyed by URL for Volley's ImageLoader. It is sized to an eighth of the
 * app's memory class and evicts the least recently used entries once over budget.
 */
package jp.co.cynolia.sapp_jre.base.service.common;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

import jp.co.cynolia.sapp_jre.base.context.ApplicationContext;

public class ImageCache implements ImageLoader.ImageCache {
    private LruCache<String, Bitmap> cache;

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public ImageCache(ApplicationContext context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass(); // in megabytes
        // For a memory class of 64 this is 64 * 1048576 / 8 = 8388608 bytes, or 8 MiB.
        final int cacheSize = (1024 * 1024 * memoryClass) / 8; // 1/8 of the app's allotted memory
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measures each entry in bytes to match the byte budget; a 1000x500 ARGB_8888
                // bitmap has 4000-byte rows, so it counts as 2,000,000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }
}
