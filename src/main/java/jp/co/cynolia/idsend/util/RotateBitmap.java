/*
 * Pairs a Bitmap with a rotation in degrees and keeps the size of the rotated image's bounding
 * box, recomputed whenever the bitmap or rotation changes. getRotateMatrix turns that into a
 * Matrix that rotates the bitmap about its center and places the result inside the box. Each
 * method logs its name through LogUtils.debug.
 */
package jp.co.cynolia.idsend.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public class RotateBitmap {
    private static final String TAG = "c";
    private Bitmap bitmap;
    private final int FULL_CIRCLE_DEGREES = 360;
    private int height = 0;
    private int rotatedHeight;
    private int rotatedWidth;
    private int rotation;
    private int width;

    public RotateBitmap(Bitmap bitmap, int rotation) {
        LogUtils.debug(TAG, "RotateBitmap");
        // Java's remainder keeps the sign, so 450 becomes 90 and -90 stays -90.
        this.rotation = rotation % 360;
        setBitmap(bitmap);
    }

    /**
     * Rotates the bitmap's rectangle and takes its bounding box; for a 100x50 bitmap at 90 degrees
     * the box is 50x100.
     */
    private void updateRotatedSize() {
        LogUtils.debug(TAG, "invalidate");
        Matrix matrix = new Matrix();
        matrix.preTranslate(-(this.width / 2), -(this.height / 2));
        matrix.postRotate(this.rotation);
        float f = this.width / 2;
        matrix.postTranslate(f, f);
        RectF rectF = new RectF(0.0f, 0.0f, this.width, this.height);
        matrix.mapRect(rectF);
        this.rotatedWidth = (int) rectF.width();
        this.rotatedHeight = (int) rectF.height();
    }

    public final Bitmap getBitmap() {
        LogUtils.debug(TAG, "getBitmap");
        return this.bitmap;
    }

    public final int getRotatedHeight() {
        LogUtils.debug(TAG, "getHeight");
        return this.rotatedHeight;
    }

    public final Matrix getRotateMatrix() {
        LogUtils.debug(TAG, "getRotateMatrix");
        Matrix matrix = new Matrix();
        // Rotation 0 returns the identity; otherwise the center is moved to the origin, rotated,
        // then moved to the center of the rotated box so the image starts at its top-left corner.
        if (this.rotation != 0) {
            matrix.preTranslate(-(this.width / 2), -(this.height / 2));
            matrix.postRotate(this.rotation);
            matrix.postTranslate(this.rotatedWidth / 2, this.rotatedHeight / 2);
        }
        return matrix;
    }

    public final int getRotation() {
        LogUtils.debug(TAG, "getRotation");
        return this.rotation % 360;
    }

    public final int getRotatedWidth() {
        LogUtils.debug(TAG, "getWidth");
        return this.rotatedWidth;
    }

    public final void recycle() {
        LogUtils.debug(TAG, "recycle");
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            bitmap.recycle();
            this.bitmap = null;
        }
    }

    public final void setBitmap(Bitmap bitmap) {
        LogUtils.debug(TAG, "setBitmap");
        this.bitmap = bitmap;
        // A null bitmap keeps the previous width, height and rotated size.
        if (bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            updateRotatedSize();
        }
    }

    public final void setRotation(int rotation) {
        LogUtils.debug(TAG, "setRotation");
        this.rotation = rotation;
        updateRotatedSize();
    }
}
