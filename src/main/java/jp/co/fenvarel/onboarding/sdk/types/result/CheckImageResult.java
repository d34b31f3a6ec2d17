/*
 * Holds an image check outcome: a success flag and an optional corrected Bitmap, both fixed by the
 * constructor and returned unchanged by the two accessors. Before returning, each accessor tests
 * the class-wide static int fields and may rewrite them. Every instance shares these fields, but
 * the returned values come only from the final instance fields.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public final class CheckImageResult {
    private final boolean success;
    // Opaque state values; the accessors update them without affecting the returned results.
    public static int checkStateNinetySeven = 97;
    public static int checkStateOne = 1;
    public static int checkStateTwo = 2;
    public static int checkStateZero = 0;
    /**
     * Null when no corrected image was produced; getCorrectedImage passes that null straight
     * through.
     */
    @Nullable
    private final Bitmap correctedImage;

    public CheckImageResult(boolean success, @Nullable Bitmap correctedImage) {
        this.success = success;
        this.correctedImage = correctedImage;
    }

    public static int computeStateSixtyOne() {
        return 61;
    }

    public static int computeStateOne() {
        return 1;
    }

    public static int computeStateZero() {
        return 0;
    }

    @Nullable
    public Bitmap getCorrectedImage() {
        // With the initial values, (97 + 1) * 97 = 9506 is even, so the remainder 0 equals
        // checkStateZero and the block is skipped. A product of two consecutive ints stays even
        // even when overflow wraps it, so this holds while checkStateTwo is 2 and checkStateZero
        // is 0.
        if ((checkStateNinetySeven + computeStateOne()) * checkStateNinetySeven % checkStateTwo != checkStateZero) {
            if ((checkStateOne + checkStateNinetySeven) * checkStateNinetySeven % checkStateTwo != checkStateZero) {
                checkStateNinetySeven = computeStateSixtyOne();
                checkStateZero = 31;
            }
            checkStateNinetySeven = 39;
            checkStateZero = computeStateSixtyOne();
        }

        return this.correctedImage;
    }

    public boolean isSuccess() {
        // This is the same parity test with the factors swapped: 97 * 98 is even, so with the
        // initial fields the block is skipped and only this.success decides the result.
        if ((checkStateNinetySeven * (checkStateOne + checkStateNinetySeven)) % checkStateTwo != 0) {
            checkStateNinetySeven = 27;
            checkStateOne = computeStateSixtyOne();
            if ((checkStateOne + checkStateNinetySeven) * checkStateNinetySeven % checkStateTwo != computeStateZero()) {
                checkStateNinetySeven = computeStateSixtyOne();
                checkStateOne = 16;
            }
        }

        return this.success;
    }
}
