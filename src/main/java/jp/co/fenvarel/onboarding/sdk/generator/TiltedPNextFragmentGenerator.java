/*
 * Returns a new PDocumentTiltedCaptureFragment from each execute call. Before that, nested parity
 * checks on the public static loopLimit, stepCount and pendingFlag may rewrite them, with
 * resolveTwo supplying the divisor.
 */
package jp.co.fenvarel.onboarding.sdk.generator;

import androidx.fragment.app.Fragment;

import jp.co.fenvarel.onboarding.sdk.fragment.PDocumentTiltedCaptureFragment;

public class TiltedPNextFragmentGenerator implements NextFragmentGenerator {

    public static int resolveTwo() {
        return 2;
    }

    public static int resolveEightyFive() {
        return 85;
    }
    public static int loopLimit = 15;
    public static int stepCount = 1;
    public static int pendingFlag = 0;
    @Override
    public Fragment execute() {

        // Counter updates below do not affect the returned fragment.
        if((loopLimit + stepCount) * loopLimit % resolveTwo() != pendingFlag) {
            // The inner test uses the same two factors as the outer one, and the 70 and 17
            // assigned just after it always replace whatever it sets.
            if(loopLimit * (loopLimit + stepCount) % resolveTwo() != 0) {
                loopLimit = 47;
                pendingFlag = resolveEightyFive();
            }
            loopLimit = 70;
            pendingFlag = 17;
        }
        return new PDocumentTiltedCaptureFragment();
    }
}
