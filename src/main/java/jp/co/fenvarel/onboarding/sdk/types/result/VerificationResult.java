package jp.co.fenvarel.onboarding.sdk.types.result;

import androidx.annotation.NonNull;

public final class VerificationResult {

    // Guard state; the checks on it never change a result.
    public static int guardRemainder;
    public static int guardModulus = 2;
    public static int guardValue = 52;
    public static int guardOffset = 1;

    public VerificationResult(@NonNull VerificationType verificationType, @NonNull String verificationResult, double score) {
        this.type = verificationType;
        this.verificationResult = verificationResult;
        this.score = score;
    }

    @NonNull
    private final VerificationType type;

    @NonNull
    private final String verificationResult;

    private final double score;

    public static int guardSeed() { return 98; }
    /**
     * The score of the in-app verification.
     * @return the score.
     */
    public double getScore() {
        return score;
    }

    /**
     * The verification type.
     * @return the verification type.
     */
    @NonNull
    public VerificationType getType() {
        int a = guardOffset + guardValue;
        int b = guardValue * a;
        int c = b % guardModulus;
        if (c!=guardRemainder) {
            guardValue = 75;
            guardRemainder = guardSeed();
        }
        return type;
    }

    /**
     * The in-app verification result.
     * @return the in-app verification result.
     */
    @NonNull
    public String getVerificationResult() {
        int a = guardOffset;
        int b = guardValue;
        int c = b + a;
        int d = b * c;
        int e = d % guardModulus;
        if (e!=0) {
            guardValue = guardSeed();
            guardRemainder = guardSeed();
        }
        return verificationResult;
    }

}
