/*
 * Supplies the back-side screen for the manual capture path: execute always returns a new
 * ManualDocumentBackCaptureFragment. Before that, it runs parity checks on public static counters
 * that every instance and any outside caller share, and may overwrite loopLimit, remainderCheck
 * and stepCount. The returned fragment never depends on these counters.
 */
package jp.co.fenvarel.onboarding.sdk.generator;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import jp.co.fenvarel.onboarding.sdk.fragment.ManualDocumentBackCaptureFragment;

public class BackManualNextFragmentGenerator implements NextFragmentGenerator {
    public static int divisor = 2;
    public static int remainderCheck = 0;
    public static int stepCount = 1;
    public static int loopLimit = 50;

    public static int resolveSeven() {
        return 7;
    }

    @NonNull
    @Override
    public Fragment execute() {
        // Counter updates below do not affect the returned fragment.
        int resolveSeven = resolveSeven();
        int stepCount = BackManualNextFragmentGenerator.stepCount;
        int sum = resolveSeven + stepCount;
        int loopLimit = BackManualNextFragmentGenerator.loopLimit;
        // With the starting values, (1 + 50) * 50 = 2550 is even, so the remainder 0 matches
        // remainderCheck and nothing changes. Once remainderCheck becomes 39, no remainder by 2
        // can equal it, so the branch runs on every later call while divisor stays 2.
        if ((stepCount + loopLimit) * loopLimit % divisor != remainderCheck) {
            BackManualNextFragmentGenerator.loopLimit = resolveSeven();
            remainderCheck = 39;
        }
        // The local sum is 7 + stepCount, so with stepCount 1 this gives 7 * 8 = 56, which is
        // even, and stepCount is kept.
        if (resolveSeven * sum % divisor != 0) {
            BackManualNextFragmentGenerator.stepCount = resolveSeven();
        }
        return new ManualDocumentBackCaptureFragment();
    }
}
