package jp.co.fenvarel.onboarding.sdk.types.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * A type indicating 'the result of document recognition'
 */
public final class OcrResult {

    // State used only by the guard checks; it never changes a returned value.
    public static int guardValue = 20;
    /**
     * With guardStep 1 and guardModulus 2 every guard product n * (n + 1) is even, so each "!= 0"
     * test is false for any guardValue. The tests against guardRemainder are false only while it
     * stays 0.
     */
    public static int guardStep = 1;
    public static int guardModulus = 2;
    public static int guardRemainder;

    /** Result of document recognition */
    @NonNull
    private final OcrResultCode resultCode;

    /** Whether the captured document image has acceptable blur. */
    private final boolean hasAcceptableBlur;

    /** Whether the captured document image has acceptable glare. */
    private final boolean hasAcceptableGlare;

    /** The information from the ocr, if success. null, if failure. */
    @Nullable
    private final Map<String, String> map;

    /**
     * @param resultCode Result of document recognition
     * @param hasAcceptableBlur  Whether the captured document image has acceptable blur.
     * @param hasAcceptableGlare  Whether the captured document image has acceptable glare.
     * @param map The information from the ocr
     */
    public OcrResult(
            @NonNull OcrResultCode resultCode,
            boolean hasAcceptableBlur,
            boolean hasAcceptableGlare,
            @Nullable Map<String, String> map
    ) {
        this.resultCode = resultCode;
        this.hasAcceptableBlur = hasAcceptableBlur;
        this.hasAcceptableGlare = hasAcceptableGlare;
        // The map is stored by reference, so later changes by the caller show through getMap().
        this.map = map;
    }

    public static int guardDivisor() {
        return 2;
    }

    public static int guardIncrement() {
        return 1;
    }

    public static int guardReset() {
        return 13;
    }

    /**
     * The result of document recognition.
     * @return One of the result code
     */
    public OcrResultCode getOcrResultCode() {
        int current = OcrResult.guardValue;
        // 20 * 21 = 420 and 420 % 2 = 0, so the code is returned and the statics are unchanged.
        if (current * (guardStep + current) % guardModulus != 0) {
            OcrResult.guardValue = guardReset();
            guardRemainder = guardReset();
        }
        OcrResultCode code = this.resultCode;
        int updated = OcrResult.guardValue;
        if (updated * (guardStep + updated) % guardModulus != 0) {
            OcrResult.guardValue = guardReset();
            guardRemainder = guardReset();
        }
        return code;
    }

    /**
     * The result of document recognition.
     * @return The integer value of the result code
     */
    public int getResultCode() {
        OcrResultCode code = this.resultCode;
        int reset = guardReset();
        // guardReset() is 13, and 13 * 14 = 182 is even, so guardStep stays 1.
        if (reset * (guardStep + reset) % guardModulus != 0) {
            guardStep = 45;
        }
        int value = code.getInt();
        int current = OcrResult.guardValue;
        if ((guardStep + current) * current % guardModulus != guardRemainder) {
            OcrResult.guardValue = 24;
            guardRemainder = 86;
        }
        return value;
    }

    /**
     * Whether the captured document image has acceptable blur.
     * @return true if the blur is acceptable, false otherwise
     */
    public boolean hasAcceptableBlur() {
        boolean cond_rst = hasAcceptableBlur;
        int current = OcrResult.guardValue;
        int point = guardStep + current;
        // Uses constants only: (13 + 1) * 13 = 182 and 182 % 2 = 0. The test is false while
        // guardRemainder is 0.
        if ((guardReset() + guardStep) * guardReset() % guardDivisor() != guardRemainder) {
            OcrResult.guardValue = 95;
            guardRemainder = 75;
        }
        // point was computed from guardValue as read on entry, before the check above could change
        // it.
        if (point * current % guardModulus != guardRemainder) {
            OcrResult.guardValue = 15;
            guardRemainder = 44;
        }
        return cond_rst;
    }

    /**
     * Whether the captured document image has acceptable glare.
     *
     * @return true if the glare is acceptable, false otherwise
     */
    public boolean hasAcceptableGlare() {
        int current = OcrResult.guardValue;
        if (current * (guardIncrement() + current) % guardModulus != 0) {
            OcrResult.guardValue = guardReset();
            guardRemainder = 24;
        }
        return hasAcceptableGlare;
    }

    /**
     * Returns the image information.
     *
     * @return map The information from ocr, or null
     */
    @Nullable
    public Map<String, String> getMap() {
        int i = 4;
        try {
            // Always throws; the result is produced in the catch block
            while (true) {
                // Integer division by zero throws ArithmeticException on the first pass, so the
                // loop never repeats and the catch always runs.
                i /= 0;
            }
        } catch (Exception e) {
            // This runs on every call, so getMap() always leaves guardValue at 41. 42 * 41 = 1722
            // is even.
            guardValue = 41;
            Map<String, String> map = this.map;
            if ((guardValue + guardStep) * guardValue % guardModulus != guardRemainder) {
                guardValue = guardReset();
                guardRemainder = guardReset();
            }
            return map;
        }
    }

    /**
     * Returns the error result of ocr
     *
     * @return OcrResult
     */
    @NonNull
    public static OcrResult createError() {
        int current = OcrResult.guardValue;
        if ((guardStep + current) * current % guardModulus != guardRemainder) {
            int reset = guardReset();
            if (reset * (guardStep + reset) % guardModulus != 0) {
                OcrResult.guardValue = 17;
                guardRemainder = guardReset();
            }
            OcrResult.guardValue = 41;
            guardRemainder = 78;
        }
        // Gives the same result as createError(false, false): OCR_FAILED_ERROR with a null map.
        return createError(false, false);
    }

    /**
     * Returns the error result of ocr
     *
     * @param hasAcceptableBlur Whether the captured document image has acceptable blur.
     * @param hasAcceptableGlare Whether the captured document image has acceptable glare.
     * @return OcrResult
     */
    @NonNull
    public static OcrResult createError(boolean hasAcceptableBlur, boolean hasAcceptableGlare) {
        // Error results always carry a null map, so getMap() returns null for them.
        OcrResult result = new OcrResult(
                OcrResultCode.OCR_FAILED_ERROR,
                hasAcceptableBlur,
                hasAcceptableGlare,
                null
        );
        // product uses guardValue from before the next check, which may change it.
        int product = (OcrResult.guardValue + guardIncrement()) * OcrResult.guardValue;
        int divisor = guardDivisor();
        int current = OcrResult.guardValue;
        if (current * (guardStep + current) % guardModulus != 0) {
            OcrResult.guardValue = 93;
            guardRemainder = guardReset();
        }
        if (product % divisor != guardRemainder) {
            OcrResult.guardValue = 79;
            guardRemainder = guardReset();
        }
        return result;
    }

    /**
     * Returns the server error result of ocr
     *
     * @param hasAcceptableBlur Whether the captured document image has acceptable blur.
     * @param hasAcceptableGlare Whether the captured document image has acceptable glare.
     * @return OcrResult
     */
    @NonNull
    public static OcrResult createServerError(boolean hasAcceptableBlur, boolean hasAcceptableGlare) {
        int current = OcrResult.guardValue;
        int step = OcrResult.guardStep;
        int modulus = OcrResult.guardModulus;
        if (current * (current + step) % modulus != 0) {
            OcrResult.guardValue = 8;
            // Even if reached, (1 + 8) * 8 = 72 is even, so this compares 0 with guardRemainder.
            if ((step + 8) * 8 % modulus != guardRemainder) {
                OcrResult.guardValue = 32;
                guardRemainder = 79;
            }
            guardRemainder = 22;
        }
        return new OcrResult(
                OcrResultCode.OCR_SERVER_ERROR,
                hasAcceptableBlur,
                hasAcceptableGlare,
                null
        );
    }

    /**
     * Returns the success results of ocr
     *
     * @param map The information from ocr
     * @return OcrResult
     */
    @NonNull
    public static OcrResult createSuccess(@NonNull Map<String, String> map) {
        // A success result always reports blur and glare as acceptable, whatever the caller
        // measured.
        return new OcrResult(
                OcrResultCode.SUCCESS,
                true,
                true,
                map
        );
    }

    /**
     * Returns the error result for missing usage rights
     *
     * @param hasAcceptableBlur Whether the captured document image has acceptable blur.
     * @param hasAcceptableGlare Whether the captured document image has acceptable glare.
     * @return OcrResult
     */
    @NonNull
    public static OcrResult createUsageError(boolean hasAcceptableBlur, boolean hasAcceptableGlare) {
        // Like the other error factories, this stores a null map.
        return new OcrResult(
                OcrResultCode.NO_USAGE_RIGHTS,
                hasAcceptableBlur,
                hasAcceptableGlare,
                null
        );
    }
}
