package jp.co.fenvarel.onboarding.sdk.types.result;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * A type indicating 'the result of capturing a face image of the document'
 */
public class FaceOfDocumentResult extends ImageCaptureResult {

    /**
     * These fields are public and static, so any class in the process can read or change them.
     */
    public static int documentGuardRemainder;
    public static int documentGuardModulus = 2;
    public static int documentGuardValue = 35;
    public static int documentGuardStep = 1;

    /**
     * @param image The face image of the document
     */
    public FaceOfDocumentResult(@NonNull Bitmap image) {
        super(image);
    }
}
