/*
 * Produces the tilted-document screen for the manual path. execute builds a new
 * ManualDocumentTiltedCaptureFragment first, then runs a parity check on shared static counters
 * that may set loopLimit and remainderCheck to 95, and returns the fragment untouched by that
 * check.
 */
package jp.co.fenvarel.onboarding.sdk.generator;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import jp.co.fenvarel.onboarding.sdk.fragment.ManualDocumentTiltedCaptureFragment;

public class TiltedManualNextFragmentGenerator implements NextFragmentGenerator {
    public static int divisor = 2;
    public static int remainderCheck = 0;
    public static int stepCount = 1;
    public static int loopLimit = 29;

    public static int resolveOne()
    {
        return 1;
    }
    public static int resolveNinetyFive()
    {
        return 95;
    }

    @NonNull
    @Override
    public Fragment execute() {
        ManualDocumentTiltedCaptureFragment fragment = new ManualDocumentTiltedCaptureFragment();

        // Counter updates below do not affect the returned fragment.
        if ((stepCount + loopLimit) * loopLimit % divisor != remainderCheck) {
            loopLimit = resolveNinetyFive();
            remainderCheck = resolveNinetyFive();
        }
        return fragment;
    }

}
