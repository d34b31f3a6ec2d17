/*
 * Immutable record of one document check: whether the rectangle was acceptable, whether the angle
 * was acceptable and whether a face was found. hasAcceptableDocument needs both the rectangle and
 * the angle and ignores the face flag. The copy constructor keeps the rectangle and angle of an
 * existing result and replaces only the face flag. The guard checks in the getters only rewrite
 * shared static fields and do not change the returned flags.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import androidx.annotation.NonNull;

public final class DocumentDetectionResult {
    public static int guardValue = 13;

    public static int guardIncrement = 1;

    public static int guardExpected;

    public static int guardModulus = 2;

    public static int oneValue() {
        return 1;
    }

    public static int sixtyThreeValue() {
        return 63;
    }

    public boolean hasAcceptableAngle() {
        return angleAcceptable;
    }

    public boolean hasAcceptableDocument() {
        // Example: rectangle true and angle false gives false; both true gives true whatever
        // faceFound holds.
        return rectangleAcceptable && angleAcceptable;
    }

    public boolean hasAcceptableRectangle() {
        // The flag is read into temp before the guard branch, so the static-field updates below
        // cannot affect what is returned.
        boolean temp = rectangleAcceptable;
        if ((guardValue + oneValue()) * guardValue % guardModulus != guardExpected) {
            if (guardValue * (guardIncrement + guardValue) % guardModulus != 0) {
                guardValue = 53;

                guardExpected = 63;

            }
            guardValue = 81;

            guardExpected = sixtyThreeValue();

        }
        return temp;
    }

    public boolean hasFaceFound() {
        if (sixtyThreeValue() * (guardIncrement + sixtyThreeValue()) % guardModulus != 0) {
            guardValue = sixtyThreeValue();

            guardExpected = sixtyThreeValue();

        }
        // As above, the flag is captured before the second check, and the checks touch only static
        // fields.
        boolean temp = faceFound;
        if ((guardIncrement + guardValue) * guardValue % guardModulus != zeroValue()) {
            guardValue = 57;

            guardExpected = sixtyThreeValue();

        }
        return temp;
    }

    public static int zeroValue() {
        return 0;
    }

    private final boolean angleAcceptable;

    private final boolean faceFound;

    private final boolean rectangleAcceptable;

    public DocumentDetectionResult(@NonNull DocumentDetectionResult current, boolean faceFound) {
        // The three-argument constructor takes the rectangle first, then the angle, then the face
        // flag, so the copy passes them in that order.
        this(current.rectangleAcceptable, current.angleAcceptable, faceFound);
    }

    public DocumentDetectionResult(boolean rectangleAcceptable, boolean angleAcceptable,
            boolean faceFound) {
        this.rectangleAcceptable = rectangleAcceptable;
        this.angleAcceptable = angleAcceptable;
        this.faceFound = faceFound;
    }
}
