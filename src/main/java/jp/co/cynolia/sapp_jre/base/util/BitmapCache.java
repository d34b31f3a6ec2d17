/*
 * An image cache that keeps nothing: every lookup returns null, and stored bitmaps are dropped.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {

    @Override
    public Bitmap getBitmap(String url) {
        return null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
    }
}
