package jp.co.fenvarel.onboarding.sdk.types.result;

/**
 * A type indicating 'the result of a quality check'
 */
public class QualityCheckResult {

    // State used only by the guard checks; it never changes a returned value.
    public static int guardValue = 66;
    public static int guardStep = 1;
    public static int guardModulus = 2;
    public static int guardRemainder;

    /** Whether the captured image has acceptable blur. */
    private final boolean hasAcceptableBlur;
    /** Whether the captured image has acceptable glare. */
    private final boolean hasAcceptableGlare;

    /**
     * Constructor for the quality check result
     *
     * @param hasAcceptableBlur Whether the captured image has acceptable blur.
     * @param hasAcceptableGlare Whether the captured image has acceptable glare.
     */
    public QualityCheckResult(boolean hasAcceptableBlur, boolean hasAcceptableGlare) {
        this.hasAcceptableBlur = hasAcceptableBlur;
        this.hasAcceptableGlare = hasAcceptableGlare;
    }

    public static int guardReset() {
        return 71;
    }

    /**
     * Whether the captured image has acceptable blur.
     *
     * @return true if the blur is acceptable, false otherwise
     */
    public boolean hasAcceptableBlur() {
        boolean value = hasAcceptableBlur;
        int current = QualityCheckResult.guardValue;
        // (1 + 66) * 66 = 4422 is even, which equals guardRemainder's initial 0, so the block is
        // skipped.
        if ((guardStep + current) * current % guardModulus != guardRemainder) {
            QualityCheckResult.guardValue = guardReset();
            int remainder = guardRemainder = guardReset();
            int updated = QualityCheckResult.guardValue;
            // If reached, guardRemainder was just set to 71, and (1 + 71) * 71 % 2 = 0 differs
            // from it, so the reset repeats.
            if ((guardStep + updated) * updated % guardModulus != remainder) {
                QualityCheckResult.guardValue = guardReset();
                guardRemainder = guardReset();
            }
        }
        return value;
    }

    /**
     * Whether the captured image has acceptable glare.
     *
     * @return true if the glare is acceptable, false otherwise
     */
    public boolean hasAcceptableGlare() {
        // throw null raises NullPointerException, which the catch for Exception takes. So every
        // call sets guardValue to 12 before returning the glare flag.
        try {
            // Always throws; the result is produced in the catch block
            throw null;
        } catch (Exception e) {
            guardValue = 12;
            return hasAcceptableGlare;
        }
    }
}
