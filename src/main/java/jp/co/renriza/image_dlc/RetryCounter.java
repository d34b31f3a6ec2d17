/*
 * Adds nothing to PinRetryCounter; it only forwards both counts.
 */
package jp.co.renriza.image_dlc;

/**
 * 暗証番号照合後のリトライカウンタ。
 */
public class RetryCounter extends PinRetryCounter {
    public RetryCounter(int retryPin1, int retryPin2) {
        super(retryPin1, retryPin2);
    }
}
