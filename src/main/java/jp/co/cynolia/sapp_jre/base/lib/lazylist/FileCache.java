package jp.co.cynolia.sapp_jre.base.lib.lazylist;

import android.content.Context;

import java.io.File;

/**
 * Files of downloaded images in the app's cache directory, one file a URL (named by the URL's
 * hash code).
 */
public class FileCache {
    private final File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "lazylist");
        cacheDir.mkdirs();
    }

    public File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }
}
