/*
 * Adds nothing to PinStatus; both counts go straight to its constructor.
 */
package jp.co.renriza.image_dlc;

/**
 * 照合前に読み込んだリトライカウンタ（暗証番号1・2の残り試行回数）。
 */
public class RetryCounterInfo extends PinStatus {
    public RetryCounterInfo(int retryPin1, int retryPin2) {
        super(retryPin1, retryPin2);
    }
}
