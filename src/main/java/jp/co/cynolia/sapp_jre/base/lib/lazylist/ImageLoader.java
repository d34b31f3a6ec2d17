/*
 * Binds remote image URLs to ImageViews through a Volley image loader. The memory cache and
 * request queue are static: the first instance creates them from the application context, and
 * later instances share them. Each view keeps at most one pending request, which is cancelled when
 * the view is given a new URL.
 */
package jp.co.cynolia.sapp_jre.base.lib.lazylist;

import android.content.Context;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import jp.co.cynolia.sapp_jre.base.context.ApplicationContext;
import jp.co.cynolia.sapp_jre.base.service.common.ImageCache;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

/**
 * Loads remote images into views off the main thread, through Volley and the app's memory cache
 * (ImageCache), which all loaders share until clearCache.
 */
public class ImageLoader {

    private static ImageCache cache;

    private static RequestQueue queue;

    private final com.android.volley.toolbox.ImageLoader loader;

    /**
     * Weak keys let a discarded view and its request container be collected.
     */
    private final Map<ImageView, com.android.volley.toolbox.ImageLoader.ImageContainer> requests =
            new WeakHashMap<ImageView, com.android.volley.toolbox.ImageLoader.ImageContainer>();

    public ImageLoader(Context context) {
        if (cache == null) {
            cache = new ImageCache((ApplicationContext) context.getApplicationContext());
        }
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        loader = new com.android.volley.toolbox.ImageLoader(queue, cache);
    }

    public void displayImage(String url, ImageView imageView) {
        com.android.volley.toolbox.ImageLoader.ImageContainer previous = requests.remove(imageView);
        if (previous != null) {
            previous.cancelRequest();
        }
        // When StringUtils.isEmpty accepts the url, the old request is still cancelled and the
        // view keeps its current drawable.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        imageView.setImageDrawable(null);
        requests.put(imageView, loader.get(url, com.android.volley.toolbox.ImageLoader.getImageListener(imageView, 0, 0)));
    }

    /**
     * Drops the cached images; the next loader starts with an empty cache.
     */
    public static void clearCache() {
        // Loaders already built keep the old cache object; only instances created afterwards get a
        // new one.
        cache = null;
    }
}
