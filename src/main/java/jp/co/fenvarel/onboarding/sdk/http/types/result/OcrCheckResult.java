/*
 * Holds the four strings from an OCR check server reply and exposes them to callers. getMap parses
 * the raw OCR result, expected to be a JSON object with string values, into a Map. The getters for
 * the OCR type and the enterprise key check reach their fields through nested try/catch blocks
 * whose statements always throw, so they return the stored value. Those getters write the public
 * static guard fields, which all instances share.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import jp.co.fenvarel.onboarding.sdk.http.types.server.result.OcrCheckServerResult;

public final class OcrCheckResult {
    // Counters for self-check arithmetic; they never change the returned values.
    public static int guardState = 59;
    public static int guardTarget;
    public static int guardDivisor = 2;
    public static int guardStep = 1;

    public static int getGuardReset() {
        return 59;
    }

    @Nullable
    private final String result;
    @Nullable
    private final String ocrType;
    @Nullable
    private final String misreading;
    @Nullable
    private final String enterpriseKeyCheck;

    /**
     * The four values are copied at construction, so later changes to the server result object are
     * not seen. Any of them may be null.
     */
    public OcrCheckResult(@NonNull OcrCheckServerResult result) {
        this.result = result.getOcrResult();
        this.ocrType = result.getOcrType();
        this.misreading = result.getMisreading();
        this.enterpriseKeyCheck = result.getEnterpriseKeyCheck();
    }

    @Nullable
    public Map<String, String> getMap() {
        // A new Gson is created on each call. Malformed JSON in result makes fromJson throw
        // JsonSyntaxException, while a null result yields null.
        final Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the Map<String, String> type argument that
        // erasure would otherwise drop, so values are read as strings.
        final Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        return gson.fromJson(result, mapType);
    }

    @Nullable
    public String getOcrType() {
        try {
            // 3 / 0 throws ArithmeticException at run time, so control always moves to the catch
            // below.
            int[] probe = new int[3 / 0];
        } catch (Exception ex) {
            guardState = 0;
            try {
                // A negative array size throws NegativeArraySizeException, so each nested try
                // hands off to its catch. Every call therefore ends by returning ocrType from the
                // innermost catch.
                int[] probe = new int[-1];
            } catch (Exception ex2) {
                guardState = 15;
                try {
                    int[] probe = new int[-1];
                } catch (Exception ex3) {
                    guardState = 60;
                    String ocrType = this.ocrType;
                    if (guardState * (guardStep + guardState) % guardDivisor != 0) {
                        guardState = getGuardReset();
                        guardTarget = getGuardReset();
                    }
                    return ocrType;
                }
            }
        }
        return null;
    }

    @Nullable
    public String getMisreading() {
        // Unlike the other two getters, this one returns its field directly.
        return misreading;
    }

    @Nullable
    public String getEnterpriseKeyCheck() {
        try {
            // The same pattern applies here: both statements throw, and the inner catch returns
            // enterpriseKeyCheck, leaving guardState at 67.
            int[] probe = new int[-1];
        } catch (Exception ex) {
            guardState = 98;
            try {
                int[] probe = new int[3 / 0];
            } catch (Exception ex2) {
                guardState = 67;
                return this.enterpriseKeyCheck;
            }
        }
        return null;
    }
}
