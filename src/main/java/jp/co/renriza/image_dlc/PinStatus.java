/*
 * Immutable pair of remaining-attempt counts for PIN 1 and PIN 2, used as the base of
 * PinRetryCounter and RetryCounterInfo.
 */
package jp.co.renriza.image_dlc;

/**
 * 暗証番号1・2の残り試行回数。
 */
public class PinStatus {
    private final int retryPin1;
    private final int retryPin2;

    public PinStatus(int retryPin1, int retryPin2) {
        this.retryPin1 = retryPin1;
        this.retryPin2 = retryPin2;
    }

    /** 暗証番号1の残り試行回数。 */
    public int getRetryPin1() {
        return retryPin1;
    }

    /** 暗証番号2の残り試行回数。 */
    public int getRetryPin2() {
        return retryPin2;
    }
}
