/*
 * Extends DocumentPResult with a RectPoints value of guide points, which is stored at construction
 * and returned by getGuidePoints after a parity check over the shared static fields. The
 * constructor takes its flags in a different order from the parent and reorders them at the super
 * call.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet;

public final class DocumentPMaskingResult extends DocumentPResult {
    private final RectPoints guidePoints;
    // Opaque state values; the accessors update them without affecting the returned results.
    public static int pMaskStateOne = 1;
    public static int pMaskStateThirtyFour = 34;
    public static int pMaskStateZero = 0;

    /**
     * The order here is document, angle, face, rectangle, while the parent expects document,
     * rectangle, angle, face. All four are boolean, so a swapped argument at the super call would
     * compile and silently mix up the flags.
     */
    public DocumentPMaskingResult(@NonNull DocumentImageSet images, boolean hasAcceptableDocument, boolean hasAcceptableAngle, boolean hasFaceFound, boolean hasAcceptableRectangle, @NonNull RectPoints guidePoints) {
        super(images, hasAcceptableDocument, hasAcceptableRectangle, hasAcceptableAngle, hasFaceFound);
        this.guidePoints = guidePoints;
    }

    public static int computePMaskStateFiftyFive() {
        return 55;
    }

    public static int computePMaskStateTwo() {
        return 2;
    }

    public RectPoints getGuidePoints() {
        // (55 + 1) * 55 = 3080 is even, so the block is skipped while pMaskStateZero is 0. If it
        // ever ran, the assignment of 45 below would make this outer test pass on every later
        // call.
        if ((computePMaskStateFiftyFive() + pMaskStateOne) * computePMaskStateFiftyFive() % computePMaskStateTwo() != pMaskStateZero) {
            if (pMaskStateThirtyFour * (pMaskStateOne + pMaskStateThirtyFour) % computePMaskStateTwo() != 0) {
                pMaskStateThirtyFour = computePMaskStateFiftyFive();
                pMaskStateZero = computePMaskStateFiftyFive();
            }

            pMaskStateZero = 45;
        }

        return this.guidePoints;
    }
}
