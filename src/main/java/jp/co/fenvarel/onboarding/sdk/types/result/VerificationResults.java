/*
 * Wraps a list of verification results and returns it through getList. getList also updates the
 * shared static guard fields before returning.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

import androidx.annotation.NonNull;

import java.util.List;

public final class VerificationResults {

    // Guard state; the checks on it never change a result.
    public static int guardValue = 35;
    public static int guardOffset = 1;
    public static int guardModulus = 2;
    public static int guardRemainder;

    public VerificationResults(@NonNull List<VerificationResult> list) {
        this.list = list;
    }

    @NonNull
    private final List<VerificationResult> list;

    public static int guardSeed() { return 33; }
    @NonNull
    public List<VerificationResult> getList() {
        int a = guardOffset + guardValue;
        int b = a * guardValue;
        int d = b % guardModulus;
        if (d!=guardRemainder) {
            guardValue= 51;
            guardRemainder= guardSeed();
        }
        return list;
    }

}
