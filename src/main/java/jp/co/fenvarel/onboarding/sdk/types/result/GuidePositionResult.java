package jp.co.fenvarel.onboarding.sdk.types.result;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;

/**
 * A type indicating 'the result of a guide position'
 */
public final class GuidePositionResult {

    public static int guardStep = 1;
    public static int guardValue = 4;
    public static int guardRemainder;
    public static int guardModulus = 2;

    /** The position of the guide in four coordinates */
    @NonNull
    private final RectPoints rectPoints;

    /**
     * @param rectPoints The position of the guide in four coordinates
     */
    public GuidePositionResult(@NonNull RectPoints rectPoints) {
        this.rectPoints = rectPoints;
    }

    public static int guardReset() {
        return 85;
    }

    /**
     * The position of the guide in four coordinates
     * @return The position of the guide in four coordinates
     */
    @NonNull
    public RectPoints getRectPoints() {
        int current = GuidePositionResult.guardValue;
        // 4 * 5 = 20 and 20 % 2 = 0, so guardValue and guardRemainder keep their values while
        // guardStep is 1 and guardModulus is 2.
        if (current * (guardStep + current) % guardModulus != 0) {
            GuidePositionResult.guardValue = 63;
            guardRemainder = guardReset();
        }
        return rectPoints;
    }
}
