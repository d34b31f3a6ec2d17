/*
 * Turns the inherited normalImages into a DocumentOcrResult. getDocumentResult builds the result
 * from what normalImages.copy returns and releases normalImages in a finally block. As a result,
 * normalImages is released whether or not building the result throws, and after any call the
 * inherited set has been released.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentOcrResult;

/**
 * saves the images.
 */

public final class AutoImageSaver extends ImageSaver {
    public static int guardExpected;

    public static int guardModulus = 2;

    public static int guardValue = 87;

    public static int guardIncrement = 1;

    public static int zeroValue() {
        return 0;
    }

    /**
     * Gets document ocr result.
     *
     * @return the document ocr result
     */
    @NonNull
    public DocumentOcrResult getDocumentResult() {
        // The result is built from what copy returns, not from normalImages itself, which the
        // finally block releases.
        DocumentImageSet images = normalImages.copy();
        DocumentOcrResult result;
        try {
            result = new DocumentOcrResult(images);
            if ((guardIncrement + guardValue) * guardValue % guardModulus != guardExpected) {
                if ((sixtyFiveValue() + oneValue()) * sixtyFiveValue() % guardModulus != zeroValue()) {
                    guardValue = 11;
                    guardExpected = sixtyFiveValue();
                }
                guardValue = sixtyFiveValue();
                guardExpected = 42;
            }
        }
        finally {
            // This runs on success and on failure; if the constructor throws, the exception
            // propagates after the release and no result is returned.
            normalImages.release();
        }
        return result;
    }

    public static int sixtyFiveValue() {
        return 65;
    }

    public static int oneValue() {
        return 1;
    }
}
