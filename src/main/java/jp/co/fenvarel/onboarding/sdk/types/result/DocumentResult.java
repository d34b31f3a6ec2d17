/*
 * Abstract base for the document results. It holds a non-null DocumentImageSet and a deficiency
 * flag, and exposes the set's corrected, document and full images. Subclasses pass through the
 * package-private constructor and add their own flags or OCR data. Each image getter delegates to
 * the stored set, so whether an image is null depends on that set. getCorrectedImage and
 * getFullImage also run parity checks over class-wide static fields.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet;

public abstract class DocumentResult {
    @NonNull
    private final DocumentImageSet images;
    private final boolean hasNotDocumentDeficiency;
    // Opaque state values; the accessors update them without affecting the returned results.
    public static int resultStateZero = 0;
    public static int resultStateTwo = 2;
    public static int resultStateOne = 1;
    public static int resultStateFiftyEight = 58;

    /**
     * Package-private, so only classes in this package can subclass through it. images must not be
     * null, because every getter dereferences it.
     */
    DocumentResult(@NonNull DocumentImageSet images, boolean hasNotDocumentDeficiency) {
        this.images = images;
        this.hasNotDocumentDeficiency = hasNotDocumentDeficiency;
    }

    public static int computeResultStateZero() {
        return 0;
    }

    public static int computeResultStateNinety() {
        return 90;
    }

    public static int computeResultStateTwo() {
        return 2;
    }

    @Nullable
    public Bitmap getCorrectedImage() {
        Bitmap correctedImage = this.images.getCorrectedImage();
        // 58 * (1 + 58) = 3422 is even, so with the initial fields the outer block is skipped. If
        // it ran, the inner test would compare a remainder of -1, 0 or 1 against 67 while
        // resultStateTwo is 2, take its branch, and leave the fields at 59 and 29.
        if (resultStateFiftyEight * (resultStateOne + resultStateFiftyEight) % computeResultStateTwo() != 0) {
            resultStateFiftyEight = computeResultStateNinety();
            resultStateZero = 67;
            if ((resultStateOne + resultStateFiftyEight) * resultStateFiftyEight % resultStateTwo != 67) {
                resultStateFiftyEight = 59;
                resultStateZero = 29;
            }
        }

        return correctedImage;
    }

    @Nullable
    public Bitmap getDocumentImage() {
        DocumentImageSet images = this.images;
        return images.getDocumentImage();
    }

    @Nullable
    public Bitmap getFullImage() {
        DocumentImageSet images = this.images;
        // With the constant 90, (90 + 1) * 90 = 8190 is even, so the block can run only if
        // resultStateOne, resultStateTwo or resultStateZero differ from 1, 2 and 0. Either way,
        // the returned Bitmap comes from the set read above.
        if ((computeResultStateNinety() + resultStateOne) * computeResultStateNinety() % resultStateTwo != resultStateZero) {
            if ((resultStateOne + resultStateFiftyEight) * resultStateFiftyEight % resultStateTwo != resultStateZero) {
                resultStateFiftyEight = computeResultStateNinety();
                resultStateZero = computeResultStateNinety();
            }

            resultStateZero = computeResultStateNinety();
        }

        return images.getFullImage();
    }

    /**
     * Returns true for objects built through DocumentMaskResult or the DocumentOcrResult
     * constructors that do not take the flag; otherwise it returns the value the caller passed.
     */
    public boolean getNotDocumentDeficiency() {
        return this.hasNotDocumentDeficiency;
    }
}
