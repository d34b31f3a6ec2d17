/*
 * Adds count-named getters that just return the PIN 1 and PIN 2 values stored by PinStatus.
 */
package jp.co.renriza.image_dlc;

/**
 * 暗証番号照合後のリトライカウンタ。getPin1RetryCount() が暗証番号1、getPin2RetryCount() が暗証番号2の残り試行回数。
 */
public class PinRetryCounter extends PinStatus {
    public PinRetryCounter(int retryPin1, int retryPin2) {
        super(retryPin1, retryPin2);
    }

    public int getPin1RetryCount() {
        return getRetryPin1();
    }

    public int getPin2RetryCount() {
        return getRetryPin2();
    }
}
