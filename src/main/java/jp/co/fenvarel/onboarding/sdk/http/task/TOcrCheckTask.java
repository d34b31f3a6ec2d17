/*
 * Supplies the OCR check request to the OcrCheckTask base: the command comes from a string
 * resource, and the path name is decoded from key-provider values on every call. A separate path
 * string is decoded once, when the class loads. The public static guard fields are shared by all
 * instances. The arithmetic that reads them only ever rewrites those same fields.
 */
package jp.co.fenvarel.onboarding.sdk.http.task;

import decoder.KeyProviderU;
import decoder.KeyProviderV;
import decoder.StringDecoder;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.R;
import jp.co.fenvarel.onboarding.sdk.http.callback.OcrCheckCallback;
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.OcrCheckServerRequest;

public final class TOcrCheckTask extends OcrCheckTask{
    // Counters for self-check arithmetic; they never change the returned values.
    public static int guardModulus = 2;
    public static int guardStep = 1;
    public static int guardState = 98;
    public static int guardExpected;
    public static int getGuardBase() {
        return 2;
    }
    public static int getGuardReset() {
        return 10;
    }

    // 送信先パス名-----------------------------------------------------------------------
    private static final String PATH;

    static {
        // Three key values are read from KeyProviderV before decoding; each is cast to char, so
        // only the low 16 bits of each XOR result reach the decoder.
        int firstKey = KeyProviderV.getKey() ^ 0x1edc7c15;
        int secondKey = KeyProviderV.getKey();
        // With guardStep 1 this multiplies two consecutive integers, which is always even. At load
        // it gives (98 + 1) * 98 % 2 = 0, which matches the default guardExpected of 0, so the
        // branch is skipped.
        if ((guardState + guardStep) * guardState % getGuardBase() != guardExpected) {
            guardState = getGuardReset();
            guardExpected = getGuardReset() ;
        }
        // Decoded once during static initialization; an exception thrown here leaves the class
        // unusable, surfacing as ExceptionInInitializerError.
        PATH = StringDecoder.decodeWithThreeKeys("", (char) firstKey,
                (char) (secondKey ^ 0x1edc7c53), (char) (KeyProviderV.getKey() ^ 0x1edc7c22));
        if ((guardState + guardStep) * guardState % guardModulus != guardExpected) {
            guardState = 46;
            guardExpected = getGuardReset() ;
        }
    }

    /**
     * Passes all three arguments unchanged to OcrCheckTask.
     */
    public TOcrCheckTask(@NonNull Context context
            , @NonNull OcrCheckServerRequest request, @NonNull OcrCheckCallback callback) {
        super(context, request, callback);
    }

    /**
     * OCRチェックのコマンド
     *
     * @param context : context
     * @return コマンド
     */
    @Override @NonNull protected String getCommand(@NonNull Context context) {
        // While guardStep stays 1 this product is even and the test is 0, so control goes straight
        // to the resource lookup.
        if (guardState * (guardStep + guardState) % guardModulus != 0) {
            guardState = getGuardReset();
            guardStep = 94;
            if ((guardState + guardStep) * getGuardReset()
                    % guardModulus != guardExpected) {
                guardState = getGuardReset();
                guardExpected = getGuardReset() ;
            }
        }
        // The command is a resource string, so it is resolved through the context passed in.
        return context.getString(R.string.j_ocr_check_command);
    }

    /**
     * パス名
     *
     * @return パス
     */
    @Override
    @NonNull
    protected String getPathName() {
        if ((guardState + guardStep) * guardState % guardModulus != 0) {
            guardState = getGuardReset();
            guardExpected = 68;
        }
        // Decoded afresh from KeyProviderU on every call rather than cached; each key is cast to
        // char before decoding.
        String pathName = StringDecoder.decodeWithTwoKeys("", (char) (KeyProviderU.getKey() ^ 0xf9db2ba9),
                (char) (KeyProviderU.getKey() ^ 0xf9db2bf9));
        if ((guardState + guardStep) * guardState % guardModulus != 0) {
            guardState = 25;
            guardExpected = 39;
        }
        return pathName;
    }
}
