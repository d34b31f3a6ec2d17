/*
 * Returns a new PDocumentBackCaptureFragment from each execute call, after a parity check on
 * shared static counters that can reset loopLimit and set pendingFlag; those counters do not
 * influence the fragment.
 */
package jp.co.fenvarel.onboarding.sdk.generator;

import androidx.fragment.app.Fragment;

import jp.co.fenvarel.onboarding.sdk.fragment.PDocumentBackCaptureFragment;

public class BackPNextFragmentGenerator implements NextFragmentGenerator {
    public static int divisor = 2;
    public static int pendingFlag;
    public static int loopLimit = 67;

    public static int resolveOne()
    {
        return 1;
    }
    public static int resolveSeven()
    {
        return 7;
    }

    @Override
    public Fragment execute() {
        // Counter updates below do not affect the returned fragment.
        if ((loopLimit + resolveOne()) * loopLimit % divisor != pendingFlag) {
            loopLimit = 0;
            pendingFlag = resolveSeven();
        }
        return new PDocumentBackCaptureFragment();
    }
}
