/*
 * Stand-in for the vendor face library's camera frame (a YUV_420_888 android.media.Image, or a
 * picture fed by a test): converts it to a Bitmap.
 */
package com.qualevik.sdk.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Image;

import java.nio.ByteBuffer;

public final class YUV {

    private final Bitmap bitmap;

    public YUV(Image image) {
        this.bitmap = convert(image);
    }

    public YUV(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap toBitmap() {
        return bitmap;
    }

    private static Bitmap convert(Image image) {
        final int width = image.getWidth();
        final int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer y = planes[0].getBuffer();
        final ByteBuffer u = planes[1].getBuffer();
        final ByteBuffer v = planes[2].getBuffer();
        final int yRow = planes[0].getRowStride();
        final int uvRow = planes[1].getRowStride();
        final int uvPixel = planes[1].getPixelStride();
        final int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                final int luma = y.get(row * yRow + col) & 0xff;
                final int uvIndex = (row / 2) * uvRow + (col / 2) * uvPixel;
                final int cb = (u.get(uvIndex) & 0xff) - 128;
                final int cr = (v.get(uvIndex) & 0xff) - 128;
                final int r = clamp(luma + 1.402 * cr);
                final int g = clamp(luma - 0.344 * cb - 0.714 * cr);
                final int b = clamp(luma + 1.772 * cb);
                pixels[row * width + col] = Color.rgb(r, g, b);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
