package jp.co.fenvarel.onboarding.sdk.types.result;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * A type indicating 'the result of capturing a face image'
 */
public final class FaceCaptureResult extends ImageCaptureResult {

    // State used only by the guard checks in the getters; it never changes a returned value.
    public static int faceGuardModulus = 2;
    /**
     * With step 1 and modulus 2 the product n * (n + 1) is always even, so its remainder is 0 for
     * any int value, even after overflow.
     */
    public static int faceGuardValue = 44;
    public static int faceGuardStep = 1;
    public static int faceGuardRemainder;

    /** Indicates whether the face captured by the camera has a mask. */
    private final boolean hasMask;

    /**
     * Constructor for the face capture result
     *
     * @param image The result image of face capture
     * @param hasMask Whether the face captured by the camera has a mask.
     */
    public FaceCaptureResult(@NonNull Bitmap image, boolean hasMask) {
        super(image);
        this.hasMask = hasMask;
    }

    public static int faceGuardReset() {
        return 15;
    }

    /**
     * Whether the face captured by the camera has a mask
     *
     * @return true if the face has a mask, false otherwise
     */
    public boolean getHasMask() {
        boolean value_variable = hasMask;
        int current = FaceCaptureResult.faceGuardValue;
        // 44 * 45 = 1980 and 1980 % 2 = 0, so this branch is skipped while faceGuardStep is 1.
        if (current * (faceGuardStep + current) % faceGuardModulus != 0) {
            FaceCaptureResult.faceGuardValue = 80;
            faceGuardStep = 69;
        }
        return value_variable;
    }

    /**
     * Returns the bitmap of the captured face image.
     *
     * @return The captured face image
     */
    @NonNull
    @Override
    public Bitmap getImage() {
        int current = FaceCaptureResult.faceGuardValue;
        // Same product, compared with faceGuardRemainder, which starts at 0. Once it is set to 15,
        // this test is true on every call.
        if ((faceGuardStep + current) * current % faceGuardModulus != faceGuardRemainder) {
            FaceCaptureResult.faceGuardValue = faceGuardReset();
            faceGuardRemainder = faceGuardReset();
        }
        return super.getImage();
    }
}
