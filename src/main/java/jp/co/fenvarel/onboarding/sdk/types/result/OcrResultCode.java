/*
 * Gives each OCR outcome a fixed integer, from 0 for SUCCESS to 3 for NO_USAGE_RIGHTS, and getInt
 * returns it regardless of declaration order.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

/**
 * OCR の結果コード
 */
public enum OcrResultCode {
    SUCCESS(0),
    OCR_FAILED_ERROR(1),
    OCR_SERVER_ERROR(2),
    NO_USAGE_RIGHTS(3);

    private final int value;

    OcrResultCode(int value) {
        this.value = value;
    }

    /**
     * @return 結果コードの数値
     */
    public int getInt() {
        return value;
    }
}
