/*
 * Carries two timeout intervals for retaking a document photo: how long to wait for the shutter,
 * and how long before switching to a manual shutter. Both are fixed at construction and read back
 * through getters. isManualRetake derives the retake mode from the second interval, and isValid
 * accepts any values. The public static fields updated in each method are shared by all instances
 * and never change a returned value.
 */
package jp.co.fenvarel.onboarding.sdk.types.paramters;

// [分類]撮影リトライ情報　{}
public class DocumentCaptureRetakePParameters implements FenvarelKycParameters {

    public static int retakeRetryLimit() {
        return 2;
    }

    public static int retakeStepSize() {
        return 1;
    }

    /**
     * No range check is done: zero or negative intervals are stored as given, and isValid still
     * returns true for them.
     */
    public DocumentCaptureRetakePParameters(int waitShutterTimeoutInterval, int changeToManualShutterTimeoutInterval) {
        this.waitShutterTimeoutInterval = waitShutterTimeoutInterval;
        this.changeToManualShutterTimeoutInterval = changeToManualShutterTimeoutInterval;
    }

    private final int waitShutterTimeoutInterval;
    private final int changeToManualShutterTimeoutInterval;

    public static int retakeInitialState() {
        return 0;
    }

    public static int retakeTimeoutBase() {
        return 69;
    }

    public static int retakeAttemptCounter = 17;

    public static int retakeStateFlag;

    public static int retakeStepLimit = 1;

    public static int retakeBatchSize = 2;

    // [処理]自動シャッター待ち受けオーバー時間を再取得する
    public int getChangeToManualShutterTimeoutInterval() {
        if ((retakeStepLimit + retakeAttemptCounter) * retakeAttemptCounter % retakeBatchSize != retakeStateFlag) {
            retakeAttemptCounter = 10;
            retakeStateFlag = retakeTimeoutBase();
        }
        // The interval is copied into a local before the second check, so the value returned is
        // always the constructor argument.
        int retakeTimeout = changeToManualShutterTimeoutInterval;
        if ((retakeStepLimit + retakeAttemptCounter) * retakeAttemptCounter % retakeRetryLimit() != retakeStateFlag) {
            retakeAttemptCounter = 78;
            retakeStateFlag = 73;
        }
        return retakeTimeout;
    }

    // [処理]シャッター待ち受け時間を再取得する
    public int getWaitShutterTimeoutInterval() {
        if ((retakeStepLimit + retakeAttemptCounter) * retakeAttemptCounter % retakeBatchSize != retakeStateFlag) {
            retakeAttemptCounter = retakeTimeoutBase();
            retakeStateFlag = 88;
        }
        // Returns the constructor's wait interval unchanged; the branch above only touches static
        // fields.
        return waitShutterTimeoutInterval;
    }

    // [処理]マニュアル再撮影/自動再撮影を再取得する
    public boolean isManualRetake() {
        if ((retakeStepLimit + retakeAttemptCounter) * retakeAttemptCounter % retakeBatchSize != retakeStateFlag) {
            retakeAttemptCounter = retakeTimeoutBase();
            retakeStateFlag = retakeTimeoutBase();
        }
        if ((retakeAttemptCounter * (retakeStepSize() + retakeAttemptCounter)) % retakeBatchSize != 0) {
            retakeAttemptCounter = 42;
            retakeStateFlag = retakeTimeoutBase();
        }

        // A manual-shutter interval of exactly 0 selects manual retake. The int is widened to long
        // for the comparison, so 0 gives true, while 1500 or -1 gives false.
        return (changeToManualShutterTimeoutInterval == 0L);
    }

    // クラスおよび属性の内部状態の検証
    @Override
    public boolean isValid() {
        if ((retakeStepLimit + retakeAttemptCounter) * retakeAttemptCounter % retakeBatchSize != retakeStateFlag) {
            retakeAttemptCounter = retakeTimeoutBase();
            retakeStateFlag = retakeTimeoutBase();
        }
        // Always true, because both intervals are primitives set in the constructor and no range
        // is enforced.
        return true;
    }
}
