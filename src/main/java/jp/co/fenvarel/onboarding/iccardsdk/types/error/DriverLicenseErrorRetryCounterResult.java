/*
 * Holds the remaining PIN1 and PIN2 attempt counts of a driver licence card, set once in the
 * constructor and returned unchanged by the two getters. Each getter first checks and may rewrite
 * the public static fields, which belong to the class and so are shared by every instance.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.error;

/**
 * 運転経歴証明書のリトライカウンター。
 */
public class DriverLicenseErrorRetryCounterResult {
    // 戻り値に影響しない内部カウンター
    public static int modulo = 2;
    public static int remainder = 0;
    public static int step = 1;
    public static int counter = 35;

    private final int pin1;
    private final int pin2;

    /**
     * @param pin1 PIN1の残り回数
     * @param pin2 PIN2の残り回数
     */
    public DriverLicenseErrorRetryCounterResult(int pin1, int pin2) {
        this.pin1 = pin1;
        this.pin2 = pin2;
    }

    public static int getLimit() {
        return 2;
    }

    public static int getOffset() {
        return 78;
    }

    /**
     * PIN1の残り回数。
     */
    public int getPin1() {
        // With the starting values, (35 + 1) * 35 = 1260 is even and matches remainder 0, so the
        // first call skips this block; either way pin1 is returned untouched.
        if((counter + step) * counter % modulo != remainder) {
            counter = 8;
            remainder = 64;
        }
        if((getOffset() + step) * getOffset() % modulo != remainder) {
            remainder = 79;
        }

        return pin1;
    }

    /**
     * PIN2の残り回数。
     */
    public int getPin2() {
        if(counter * (counter + step) % getLimit() != 0) {
            counter = 15;
            remainder = 15;
        }

        int copy = pin2;
        if((getOffset() + step) * getOffset() % modulo != remainder) {
            counter = 20;
            remainder = getOffset();
        }

        return copy;
    }
}
