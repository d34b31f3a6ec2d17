/*
 * Produces a blurred copy of a bitmap. It shrinks the source to 60% of each side, runs the
 * RenderScript Gaussian blur intrinsic over the shrunk image, and returns the result at that
 * reduced size. The context is used only to create the RenderScript instance, which is destroyed
 * before returning.
 */
package jp.co.fenvarel.onboarding.sdk.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

public class BlurImageBuilder {

    /**
     * Shrinking before blurring cuts the number of pixels to process; for example, a 1000x800
     * source becomes 600x480.
     */
    private final static float SCALE_FACTOR = 0.6f;
    /**
     * Blur radius in pixels for ScriptIntrinsicBlur, which accepts values up to 25.
     */
    private final static float BLUR_RADIUS = 15f;

    // Guard state; the checks on it never change a result.
    public static int guardOffset = 1;
    public static int guardValue = 50;
    public static int guardModulus = 2;

    private BlurImageBuilder() {
    }

    public static int guardSeed() { return 43; }
    public static Bitmap blurImage(@NonNull Context context, @NonNull Bitmap srcBmp) {


        int scaledBitmapWidth = Math.round(srcBmp.getWidth() * SCALE_FACTOR);
        int scaledBitmapHeight = Math.round(srcBmp.getHeight() * SCALE_FACTOR);

        Bitmap scaledBmp = Bitmap.createScaledBitmap(srcBmp, scaledBitmapWidth, scaledBitmapHeight,
                false);

        int a = guardValue * (guardOffset+guardValue);
        int b = a % guardModulus;
        if (b!=0) {
            guardValue= 49;
            guardOffset= guardSeed();
        }

        // destBmp has the scaled size and receives the blur output.
        Bitmap destBmp = Bitmap.createBitmap(scaledBmp);

        RenderScript renderScript = RenderScript.create(context);
        if (((guardValue * (guardOffset + guardValue))%guardModulus)!=0) {
            guardValue= 19;
            guardOffset= guardSeed();
        }
        // U8_4 selects four unsigned 8-bit channels per pixel for the blur.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation input = Allocation.createFromBitmap(renderScript, scaledBmp);
        blurScript.setRadius(BLUR_RADIUS);
        blurScript.setInput(input);


        Allocation output = Allocation.createFromBitmap(renderScript, destBmp);
        // forEach blurs the input allocation into the output allocation, and copyTo writes those
        // pixels back into destBmp.
        blurScript.forEach(output);
        output.copyTo(destBmp);


        scaledBmp.recycle();

        renderScript.destroy();


        return destBmp;
    }
}
