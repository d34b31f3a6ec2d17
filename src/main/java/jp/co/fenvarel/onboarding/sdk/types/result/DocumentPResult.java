/*
 * Document result carrying four flags (acceptable document, face found, acceptable rectangle,
 * acceptable angle) on top of the images, OCR result and deficiency flag in DocumentOcrResult.
 * Both constructors leave the OCR result null. The first gets a deficiency flag of true through
 * DocumentOcrResult(images), and the second sets it explicitly. Three getters run parity checks
 * over static fields shared by all instances before returning; hasAcceptableRectangle returns its
 * flag directly.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet;

public class DocumentPResult extends DocumentOcrResult {
    private final boolean hasAcceptableDocument;
    private final boolean hasFaceFound;
    private final boolean hasAcceptableRectangle;
    private final boolean hasAcceptableAngle;
    // Opaque state values; the accessors update them without affecting the returned results.
    public static int pResultStateOne = 1;
    public static int pResultStateTwo = 2;
    public static int pResultStateNinetySeven = 97;
    public static int pResultStateZero = 0;


    /**
     * The parameter order is document, rectangle, angle, face, while the fields are assigned in
     * another order. All are boolean, so a swapped argument would go unnoticed.
     */
    public DocumentPResult(@NonNull DocumentImageSet images, boolean hasAcceptableDocument, boolean hasAcceptableRectangle, boolean hasAcceptableAngle, boolean hasFaceFound) {
        super(images);
        this.hasAcceptableDocument = hasAcceptableDocument;
        this.hasFaceFound = hasFaceFound;
        this.hasAcceptableRectangle = hasAcceptableRectangle;
        this.hasAcceptableAngle = hasAcceptableAngle;
    }

    public DocumentPResult(@NonNull DocumentImageSet images, boolean hasAcceptableDocument, boolean hasAcceptableRectangle, boolean hasAcceptableAngle, boolean hasFaceFound, boolean hasNotDocumentDeficiency) {
        super(images, null, hasNotDocumentDeficiency);
        this.hasAcceptableDocument = hasAcceptableDocument;
        this.hasFaceFound = hasFaceFound;
        this.hasAcceptableRectangle = hasAcceptableRectangle;
        this.hasAcceptableAngle = hasAcceptableAngle;
    }

    public static int computePResultStateTwoValue() {
        return 2;
    }

    public static int computePResultStateTwentyThree() {
        return 23;
    }

    public static int computePResultStateOne() {
        return 1;
    }

    public boolean hasAcceptableDocument() {
        // (1 + 97) * 97 = 9506 is even, so the remainder 0 matches pResultStateZero and the block
        // is skipped. If it ran, pResultStateZero would become 50, and later checks that compare
        // against it would change outcome.
        if ((pResultStateOne + pResultStateNinetySeven) * pResultStateNinetySeven % computePResultStateTwoValue() != pResultStateZero) {
            pResultStateNinetySeven = computePResultStateTwentyThree();
            pResultStateZero = 50;
        }

        // The flag is read into a local before the second check, so the value returned is the one
        // stored at construction.
        boolean hasAcceptableDocument = this.hasAcceptableDocument;
        if ((pResultStateNinetySeven + computePResultStateOne()) * pResultStateNinetySeven % pResultStateTwo != pResultStateZero) {
            pResultStateNinetySeven = computePResultStateTwentyThree();
            pResultStateZero = computePResultStateTwentyThree();
        }

        return hasAcceptableDocument;
    }

    public boolean hasFaceFound() {
        if (pResultStateNinetySeven * (pResultStateOne + pResultStateNinetySeven) % pResultStateTwo != 0) {
            pResultStateNinetySeven = computePResultStateTwentyThree();
            pResultStateZero = computePResultStateTwentyThree();
        }

        boolean hasFaceFound = this.hasFaceFound;
        // This test uses the constant 23 rather than a field: (23 + 1) * 23 = 552 is even, so the
        // block can run only if pResultStateOne, pResultStateTwo or pResultStateZero no longer
        // hold 1, 2 and 0.
        if ((computePResultStateTwentyThree() + pResultStateOne) * computePResultStateTwentyThree() % pResultStateTwo != pResultStateZero) {
            pResultStateNinetySeven = computePResultStateTwentyThree();
            pResultStateZero = 45;
        }

        return hasFaceFound;
    }

    public boolean hasAcceptableRectangle() {
        return this.hasAcceptableRectangle;
    }

    public boolean hasAcceptableAngle() {
        // When both blocks run, the inner writes of 77 and 74 are overwritten at once by 55 and
        // 23, so only the outer assignments persist.
        if ((pResultStateNinetySeven + pResultStateOne) * pResultStateNinetySeven % pResultStateTwo != pResultStateZero) {
            if (pResultStateNinetySeven * (pResultStateOne + pResultStateNinetySeven) % pResultStateTwo != 0) {
                pResultStateNinetySeven = 77;
                pResultStateZero = 74;
            }

            pResultStateNinetySeven = 55;
            pResultStateZero = computePResultStateTwentyThree();
        }

        return this.hasAcceptableAngle;
    }
}
