/*
 * Builds a new PDocumentFrontCaptureFragment on each execute call and returns it unchanged. In
 * between, a parity check on public static counters may rewrite loopLimit and pendingFlag for
 * every instance.
 */
package jp.co.fenvarel.onboarding.sdk.generator;

import androidx.fragment.app.Fragment;

import jp.co.fenvarel.onboarding.sdk.fragment.PDocumentFrontCaptureFragment;

public class FrontPNextFragmentGenerator implements NextFragmentGenerator {

    public static int resolveSeven()
    {
        return 7;
    }
    public static int loopLimit = 97;
    public static int stepCount = 1;
    public static int divisor = 2;
    public static int pendingFlag = 0;

    @Override
    public Fragment execute() {
        PDocumentFrontCaptureFragment fragment = new PDocumentFrontCaptureFragment();

        // Counter updates below do not affect the returned fragment.
        if ((stepCount + loopLimit) * loopLimit % divisor != pendingFlag) {
            loopLimit = 83;
            pendingFlag = 21;
        }
        return fragment;
    }
}
