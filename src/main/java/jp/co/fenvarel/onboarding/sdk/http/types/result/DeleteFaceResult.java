/*
 * Interprets the server's reply to a face deletion. It keeps the reply's result string and widens
 * the success test inherited from JSONServerResult so that one particular error code also counts
 * as success. A code is decoded from KeyProviderV values into a static field when the class loads.
 * isSuccess decodes its comparison value on each call from KeyProviderI and KeyProviderV keys. The
 * public static guard fields only feed arithmetic that rewrites those same fields.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.result;

import decoder.KeyProviderI;
import decoder.KeyProviderV;
import decoder.StringDecoder;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.http.types.server.result.DeleteFaceServerResult;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.JSONServerResult;

public final class DeleteFaceResult extends JSONServerResult {
    // Counters for self-check arithmetic; they never change the returned values.
    public static int guardStep = 1;
    public static int guardDivisor = 2;
    public static int guardState = 98;
    public static int guardTarget;
    public static int getGuardOffset() {
        return 42;
    }
    public static int getGuardDivisorValue() {
        return 2;
    }
    public static int getGuardBase() {
        return 1;
    }

    /**
     * サーバーから返されたデータが削除済みの場合のエラーコード
     */
    private static final String DATA_DELETED_ERROR_CODE;

    static {
        // Each key is cast to char before decoding, so only the low 16 bits of each XOR take
        // effect.
        int firstKey = KeyProviderV.getKey() ^ 0x1edc7c46;
        if ((guardState + guardStep) * guardState % guardDivisor != guardTarget) {
            guardState = 24;
            guardTarget = getGuardOffset();
        }
        int secondKey = KeyProviderV.getKey();
        // getGuardBase() returns 1, so this is again a product of consecutive integers and is
        // even. At load, 99 * 98 % 2 = 0 matches guardTarget 0, and the branch is skipped.
        if ((guardState + getGuardBase()) * guardState % guardDivisor != guardTarget) {
            guardState = getGuardOffset();
            guardTarget = getGuardOffset();
        }
        DATA_DELETED_ERROR_CODE = StringDecoder.decodeWithTwoKeys("", (char) firstKey,
                (char) (secondKey ^ 0x1edc7c2d));
    }

    // 結果--------------------------------------------------------------------------------------
    private final String result;

    /**
     * Only the result string is copied out; the server result object itself is not kept.
     */
    public DeleteFaceResult(@NonNull DeleteFaceServerResult serverResult) {
        result = serverResult.getResult();
    }

    @Override
    public boolean isSuccess() {
        // A specific error code from the server is also treated as success.
        if (super.isSuccess()) {
            return true;
        }
        // Reached only when the base class reports failure. TextUtils.equals accepts a null error
        // code without throwing.
        String errorCode = getErrorCode();
        int firstKey = KeyProviderI.getKey() ^ 0x3208d1e2;
        if ((guardState + getGuardBase()) * guardState % getGuardDivisorValue() != 0) {
            guardState = getGuardOffset();
            if ((guardState + guardStep)
                    * guardState % guardDivisor != guardTarget) {
                guardState = getGuardOffset();
                guardTarget = getGuardOffset();
            }
        }
        // The comparison value is decoded here on each call from three keys; it is not read from
        // DATA_DELETED_ERROR_CODE.
        return TextUtils.equals(errorCode, StringDecoder.decodeWithThreeKeys("",
                (char) firstKey,
                (char) (KeyProviderV.getKey() ^ 0x1edc7c5e),
                (char) (KeyProviderI.getKey() ^ 0x3208d1c4))
        );
    }
}
