/*
 * Adds two flags saying whether PIN 1 and PIN 2 matched to the retry counts inherited through
 * RetryCounter; the constructor fixes all four values.
 */
package jp.co.renriza.image_dlc;

/**
 * 暗証番号照合の結果。照合に失敗した暗証番号と、照合後の残り試行回数を持つ。
 */
public class DriverLicenseRetryCounterResult extends RetryCounter {
    private final boolean pin1Matched;
    private final boolean pin2Matched;

    public DriverLicenseRetryCounterResult(boolean pin1Matched, boolean pin2Matched, int retryPin1, int retryPin2) {
        super(retryPin1, retryPin2);
        this.pin1Matched = pin1Matched;
        this.pin2Matched = pin2Matched;
    }

    public boolean isPin1Matched() {
        return pin1Matched;
    }

    public boolean isPin2Matched() {
        return pin2Matched;
    }
}
