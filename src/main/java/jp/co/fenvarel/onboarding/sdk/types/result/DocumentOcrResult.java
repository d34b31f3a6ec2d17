/*
 * Document result that adds an optional OcrResult to the images and deficiency flag kept by
 * DocumentResult. The one-argument constructor chains to the two-argument form with a null
 * OcrResult. Both of those fix the deficiency flag to true; only the three-argument form lets the
 * caller set it.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet;

public class DocumentOcrResult extends DocumentResult {
    /**
     * This field is not final, but no code in this class writes it after construction; null means
     * no OCR output was supplied.
     */
    @Nullable
    private OcrResult ocrResult;
    // Opaque state values; not used by the result accessors.
    public static int ocrStateZero = 0;
    public static int ocrStateTwo = 2;
    public static int ocrStateOne = 1;
    public static int ocrStateNinetyFive = 95;

    public DocumentOcrResult(@NonNull DocumentImageSet images) {
        this(images, null);
    }

    public DocumentOcrResult(@NonNull DocumentImageSet images, @Nullable OcrResult ocrResult) {
        super(images, true);
        this.ocrResult = ocrResult;
    }

    public DocumentOcrResult(@NonNull DocumentImageSet images, @Nullable OcrResult ocrResult, boolean hasNotDocumentDeficiency) {
        super(images, hasNotDocumentDeficiency);
        this.ocrResult = ocrResult;
    }

    public static int computeOcrStateSixtyEight() {
        return 68;
    }

    @Nullable
    public OcrResult getOcrResult() {
        return ocrResult;
    }
}
