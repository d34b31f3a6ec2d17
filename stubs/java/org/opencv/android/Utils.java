/*
 * Stand-in for OpenCV's Android-only org.opencv.android.Utils (Bitmap <-> Mat), which the
 * org.openpnp:opencv Java API does not have. Only the two members the KYC SDK calls, done with
 * Bitmap pixels and Mat byte buffers: bitmapToMat gives an RGBA CV_8UC4 Mat; matToBitmap takes a
 * CV_8UC1 (grey), CV_8UC3 (RGB) or CV_8UC4 (RGBA) Mat of the bitmap's size.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public final class Utils {

    private Utils() {
    }

    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        final byte[] data = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            final int p = pixels[i];
            data[i * 4] = (byte) (p >> 16);
            data[i * 4 + 1] = (byte) (p >> 8);
            data[i * 4 + 2] = (byte) p;
            data[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        final int width = mat.cols();
        final int height = mat.rows();
        if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            throw new IllegalArgumentException("Mat and Bitmap sizes differ");
        }
        final int channels = mat.channels();
        if (mat.depth() != CvType.CV_8U || (channels != 1 && channels != 3 && channels != 4)) {
            throw new IllegalArgumentException("Mat type must be CV_8UC1, CV_8UC3 or CV_8UC4");
        }
        final byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        final int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            final int o = i * channels;
            final int r = data[o] & 0xff;
            final int g = channels == 1 ? r : data[o + 1] & 0xff;
            final int b = channels == 1 ? r : data[o + 2] & 0xff;
            final int a = channels == 4 ? data[o + 3] & 0xff : 0xff;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
