/*
 * Holds two remaining-attempt counts given at construction and returns them through getters. The
 * getters also test and rewrite the public static counter and state fields, which all instances
 * share, but the values returned do not depend on them.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.result;

import androidx.annotation.IntRange;

public class MyNumberRetryCounterResult {
    private final int surfaceApPassword;
    private final int surfaceApSupportPassword;

    public static int divisor = 2;
    public static int state = 0;
    public static int unit = 1;
    public static int counter = 62;
    /**
     * The IntRange bounds of 0–10 and 0–3 are lint annotations only, and the constructor stores
     * any int it receives without checking it.
     */
    public MyNumberRetryCounterResult(final @IntRange(from = 0, to = 10) int surfaceApPassword, final @IntRange(from = 0, to = 3) int surfaceApSupportPassword) {
        this.surfaceApPassword = surfaceApPassword;
        this.surfaceApSupportPassword = surfaceApSupportPassword;
    }

    public static int fiftyThree() {
        return 53;
    }

    public static int two() {
        return 2;
    }


    public int getSurfaceApPassword() {
        // The thrown NullPointerException is always caught here
        try {
            // throw null raises a NullPointerException, which the catch of Exception receives;
            // with counter at 62, 63*62 = 3906 is even, so the test inside is false while state is
            // 0.
            throw null;
        } catch (Exception ioe) {
            if ((counter + unit) * counter % divisor != state) {
                counter = 77;
                state = 23;
            }
        }
        return surfaceApPassword;
    }

    public int getSurfaceApSupportPassword() {
        // Uses two() rather than divisor for the outer test, so changing divisor affects only the
        // inner one.
        if ((counter * (unit + counter)) % two() != 0) {
            if ((counter * (unit + counter)) % divisor != 0) {
                counter = 55;
                state = 96;
            }
            counter = fiftyThree();
            state = 54;
        }
        return surfaceApSupportPassword;
    }

}
