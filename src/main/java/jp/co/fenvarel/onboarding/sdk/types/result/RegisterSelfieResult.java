package jp.co.fenvarel.onboarding.sdk.types.result;

/**
 * A type indicating 'the result of registering a selfie'
 */
public final class RegisterSelfieResult {

    // State used only by the guard check; it never changes the returned score.
    public static int guardModulus = 2;
    public static int guardRemainder;
    public static int guardValue = 12;

    /** Passive liveness score */
    private final double passiveLivenessScore;

    /**
     * @param passiveLivenessScore Passive liveness score
     */
    public RegisterSelfieResult(double passiveLivenessScore) {
        this.passiveLivenessScore = passiveLivenessScore;
    }

    public static int guardStep() {
        return 1;
    }

    /**
     * Returns the passive liveness score.
     *
     * @return The passive liveness score
     */
    public double getScore() {
        int i = 1;
        try {
            // Always throws; the result is produced in the catch block
            while (true) {
                // Dividing by zero throws ArithmeticException at once, and the catch returns the
                // stored score.
                i /= 0;
            }
        } catch (Exception e) {
            double score = this.passiveLivenessScore;
            // (12 + 1) * 12 = 156 is even, so while guardRemainder is 0 the statics are left as
            // they are.
            if ((guardValue + guardStep()) * guardValue % guardModulus != guardRemainder) {
                guardValue = 80;
                guardRemainder = 16;
            }
            return score;
        }
    }
}
