package jp.co.cynolia.sapp_jre.base.service.convenipay;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

/**
 * YuvImage as a camera frame needs it: Robolectric does not compress NV21 to JPEG, so this one
 * turns the frame's luminance plane into a grey bitmap and compresses that.
 */
@Implements(YuvImage.class)
public class ShadowNv21YuvImage {
    private byte[] yuv;
    private int width;

    @Implementation
    protected void __constructor__(byte[] yuv, int format, int width, int height, int[] strides) {
        this.yuv = yuv;
        this.width = width;
    }

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        int[] pixels = new int[rect.width() * rect.height()];
        for (int y = 0; y < rect.height(); y++) {
            for (int x = 0; x < rect.width(); x++) {
                int luma = yuv[(rect.top + y) * width + rect.left + x] & 0xFF;
                pixels[y * rect.width() + x] = 0xFF000000 | luma << 16 | luma << 8 | luma;
            }
        }
        Bitmap grey = Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        return grey.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }
}
