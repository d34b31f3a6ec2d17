/*
 * Caches drawables from app resources in a map of integer keys to soft references, so the garbage
 * collector may drop an image under memory pressure and the next request reloads it. Both loaders
 * share one map: loadBitmap keys by resource id and loadDrawable by a caller key, so equal numbers
 * reach the same entry.
 */
package jp.co.cynolia.sapp_jre.base.struct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;

public class DrawableCache extends HashMap<Integer, SoftReference<Drawable>> {
    private static final long serialVersionUID = 2526596008855131929L;

    private void storeDrawable(Integer key, Drawable value) {
        super.put(key, new SoftReference(value));
    }

    public SoftReference<Drawable> loadBitmap(int resourceId) {
        // Reloads when the key is absent or its referent has already been collected.
        if (super.get(Integer.valueOf(resourceId)) == null || ((SoftReference) super.get(Integer.valueOf(resourceId))).get() == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled set to false keeps the bitmap at the resource's pixel size instead of
            // scaling it to screen density.
            options.inScaled = false;
            Bitmap tempBitmap = BitmapFactory.decodeResource(AppContextHelper.getContext().getResources(), resourceId, options);
            Drawable tempDrawable = new BitmapDrawable(tempBitmap);
            storeDrawable(Integer.valueOf(resourceId), tempDrawable);
        }
        // The returned reference can still be cleared after return, so callers must check get()
        // for null.
        return (SoftReference) super.get(Integer.valueOf(resourceId));
    }

    public SoftReference<Drawable> loadDrawable(int key, int resourceId) {
        if (super.get(Integer.valueOf(key)) == null || ((SoftReference) super.get(Integer.valueOf(key))).get() == null) {
            Drawable tempDrawable = AppContextHelper.getContext().getResources().getDrawable(resourceId);
            storeDrawable(Integer.valueOf(key), tempDrawable);
        }
        return (SoftReference) super.get(Integer.valueOf(key));
    }
}
