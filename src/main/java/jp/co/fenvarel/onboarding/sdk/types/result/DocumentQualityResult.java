/*
 * Pairs an acceptable-document flag with the Activity it was produced for; both are set once in
 * the constructor. hasAcceptableDocument runs two parity checks over the class's shared static
 * fields around reading the flag. getActivity returns the stored Activity as is.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

import android.app.Activity;

import androidx.annotation.NonNull;

public class DocumentQualityResult {
    private final boolean hasAcceptableDocument;

    /**
     * Held by a strong reference for the life of this object, so keeping a result around also
     * keeps the Activity reachable.
     */
    @NonNull
    private final Activity activity;

    // Opaque state values; the accessors update them without affecting the returned results.
    public static int qualityStateTwo = 2;
    public static int qualityStateOne = 1;
    public static int qualityStateFour = 4;
    public static int qualityStateZero = 0;

    public DocumentQualityResult(boolean hasAcceptableDocument, @NonNull Activity activity) {
        this.hasAcceptableDocument = hasAcceptableDocument;
        this.activity = activity;
    }

    public static int computeQualityStateSeventyThree() {
        return 73;
    }

    public boolean hasAcceptableDocument() {
        // Initially (1 + 4) * 4 = 20 leaves a remainder of 0, equal to qualityStateZero, so
        // qualityStateFour stays 4. If the block ran, qualityStateZero would become 73 and later
        // calls would compare against that value.
        if ((qualityStateOne + qualityStateFour) * qualityStateFour % qualityStateTwo != qualityStateZero) {
            qualityStateFour = 99;
            qualityStateZero = computeQualityStateSeventyThree();
        }

        boolean hasAcceptableDocument = this.hasAcceptableDocument;
        // 4 * 5 = 20 is even, so this block is skipped too. The flag was already copied, so
        // neither block affects the return value.
        if (qualityStateFour * (qualityStateOne + qualityStateFour) % qualityStateTwo != 0) {
            qualityStateFour = computeQualityStateSeventyThree();
            qualityStateZero = computeQualityStateSeventyThree();
        }

        return hasAcceptableDocument;
    }

    @NonNull
    public Activity getActivity() {
        return this.activity;
    }
}
