/*
 * Checks values before they are sent to the card; a null fails both checks, and the whole PIN must
 * be four ASCII digits.
 */
package jp.co.renriza.mnb.card.access.util;

/**
 * カードに送る入力値の形式チェック。
 */
public final class InputValidator {
    private InputValidator() {
    }

    /** 暗証番号：4桁の数字。 */
    public static boolean isValidPin(String pin) {
        return pin != null && pin.matches("[0-9]{4}");
    }

    /** 署名対象データ：空でないこと。 */
    public static boolean isValidKey(byte[] key) {
        return key != null && key.length > 0;
    }
}
