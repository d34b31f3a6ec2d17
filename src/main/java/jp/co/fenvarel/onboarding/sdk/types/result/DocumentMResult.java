/*
 * Document result that adds an acceptable-document flag and a face-found flag to the images,
 * optional OCR result and deficiency flag kept by DocumentOcrResult. The shorter constructor
 * delegates with a null OcrResult, so the inherited getOcrResult returns null for such instances.
 * Before returning its stored flag, hasFaceFound runs two parity checks over the shared static
 * fields.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet;

public class DocumentMResult extends DocumentOcrResult {
    private final boolean hasAcceptableDocument;
    private final boolean hasFaceFound;
    // Opaque state values; the accessors update them without affecting the returned results.
    public static int resultStateOne2 = 1;
    public static int resultStateTwo2 = 2;
    public static int resultStateDefault = 0;
    public static int resultStateTwentyFive = 25;

    /**
     * Images, OCR result and deficiency flag go up to DocumentOcrResult; only the two flags are
     * stored here.
     */
    public DocumentMResult(@NonNull DocumentImageSet images, boolean hasAcceptableDocument, boolean hasFaceFound, @Nullable OcrResult ocrResult, boolean hasNotDocumentDeficiency) {
        super(images, ocrResult, hasNotDocumentDeficiency);
        this.hasAcceptableDocument = hasAcceptableDocument;
        this.hasFaceFound = hasFaceFound;
    }

    public DocumentMResult(@NonNull DocumentImageSet images, boolean hasAcceptableDocument, boolean hasFaceFound, boolean hasNotDocumentDeficiency) {
        this(images, hasAcceptableDocument, hasFaceFound, null, hasNotDocumentDeficiency);
    }

    public static int computeStateEightyOne() {
        return 81;
    }

    public static int computeStateOne() {
        return 1;
    }

    public static int computeStateTwo() {
        return 2;
    }

    public boolean hasAcceptableDocument() {
        return hasAcceptableDocument;
    }

    public boolean hasFaceFound() {
        // Initially (25 + 1) * 25 = 650 is even, so the remainder 0 equals resultStateDefault and
        // the block is skipped. If it did run, resultStateDefault would become 54, and this first
        // test in later calls would compare against that value.
        if ((resultStateTwentyFive + computeStateOne()) * resultStateTwentyFive % resultStateTwo2 != resultStateDefault) {
            resultStateTwentyFive = computeStateEightyOne();
            resultStateDefault = 54;
        }

        // Here the remainder is compared with a literal 0 rather than resultStateDefault, so a
        // change to resultStateDefault has no effect on this test.
        if (resultStateTwentyFive * (resultStateOne2 + resultStateTwentyFive) % resultStateTwo2 != 0) {
            resultStateTwentyFive = computeStateEightyOne();
            resultStateDefault = computeStateEightyOne();
        }

        return this.hasFaceFound;
    }
}
