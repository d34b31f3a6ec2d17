/*
 * Document result that keeps a second, optional image set of masked images beside the original set
 * held by DocumentResult, and exposes that set's corrected, document and full images. The
 * constructor always passes true as the deficiency flag to DocumentResult. Each masked getter
 * returns null when no masked set was given. The first two getters also run parity checks over the
 * shared static fields before returning.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet;

public final class DocumentMaskResult extends DocumentResult {
    /**
     * Null when no masked images were supplied; every masked getter then returns null instead of
     * dereferencing it.
     */
    @Nullable
    private final DocumentImageSet maskedImages;
    // Opaque state values; the accessors update them without affecting the returned results.
    public static int maskStateTwo = 2;
    public static int maskStateNineteen = 19;
    public static int maskStateOne = 1;
    public static int maskStateZero = 0;

    public DocumentMaskResult(@NonNull DocumentImageSet images, @Nullable DocumentImageSet maskedImages) {
        super(images, true);
        this.maskedImages = maskedImages;
    }

    public static int computeMaskStateTwo() {
        return 2;
    }

    public static int computeMaskStateFortyTwo() {
        return 42;
    }

    @Nullable
    public Bitmap getMaskedCorrectImage() {
        // 19 * (1 + 19) = 380 is even, so with the initial fields this block is skipped and the
        // result depends only on maskedImages.
        if ((maskStateNineteen * (maskStateOne + maskStateNineteen)) % maskStateTwo != 0) {
            maskStateNineteen = computeMaskStateFortyTwo();
            maskStateZero = computeMaskStateFortyTwo();
            if ((maskStateOne + maskStateNineteen) * maskStateNineteen % computeMaskStateTwo() != maskStateZero) {
                maskStateNineteen = 92;
                maskStateZero = computeMaskStateFortyTwo();
            }
        }

        return this.maskedImages != null ? this.maskedImages.getCorrectedImage() : null;
    }

    @Nullable
    public Bitmap getMaskedDocumentImage() {
        // The image is fetched before the state check, so the check cannot change which Bitmap is
        // returned.
        Bitmap documentImage = this.maskedImages != null ? this.maskedImages.getDocumentImage() : null;
        // (19 + 1) * 19 = 380 again leaves a remainder of 0, which matches maskStateZero, so the
        // writes below are skipped while the fields keep their initial values.
        if ((maskStateNineteen + maskStateOne) * maskStateNineteen % maskStateTwo != maskStateZero) {
            if ((maskStateOne + maskStateNineteen) * maskStateNineteen % maskStateTwo != maskStateZero) {
                maskStateNineteen = computeMaskStateFortyTwo();
                maskStateZero = computeMaskStateFortyTwo();
            }

            maskStateNineteen = 50;
            maskStateZero = 53;
        }

        return documentImage;
    }

    @Nullable
    public Bitmap getMaskedFullImage() {
        DocumentImageSet images = this.maskedImages;
        return images != null ? images.getFullImage() : null;
    }
}
