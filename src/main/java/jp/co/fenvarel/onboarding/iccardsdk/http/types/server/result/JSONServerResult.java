/*
 * Holds the result string and error code of one server response, and turns the error code into a
 * message for the user. A single error-message map, built once from a string-array resource by
 * initializeErrorMessageMap, is shared by every instance. getErrorMessage looks codes up in that
 * map, so the map must be built before codes can resolve to their own messages. Subclasses shown
 * here add no members and are filled through the two setters. Most methods also read, and may
 * rewrite, the public static check fields before their real work, but no returned value depends on
 * those fields.
 */
package jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import decoder.KeySource;
import decoder.MaskSource;
import decoder.SeedSource;
import decoder.ShiftSource;
import app.text.StringDecoder;
import jp.co.fenvarel.onboarding.iccardsdk.R;
import jp.co.fenvarel.onboarding.iccardsdk.log.Logger;
import jp.co.fenvarel.onboarding.iccardsdk.log.LoggerFactory;

/**
 * サーバの結果クラス
 */
public abstract class JSONServerResult implements ServerResult {

    /**
     * Shared across all instances; null until initializeErrorMessageMap succeeds, after which it
     * is an immutable map from error code text to message text.
     */
    @Nullable
    private static Map<String, String> errorMessageMap;

    private static final Logger logger = LoggerFactory.getLogger(JSONServerResult.class);

    public static final String RESULT_SUCCESS = StringDecoder.decodeTriple("", (char) (SeedSource.value() ^ 0x3208d110),
            (char) (MaskSource.value() ^ 0xf9db2b62), (char) (MaskSource.value() ^ 0xf9db2bf9));
    // 整合性チェック用の状態値
    public static int checkState;
    public static int checkFactor;
    public static int checkModulus = 2;
    public static int checkResidue;

    private static final String unknownErrorMessage = StringDecoder.decodePair("", (char) (SeedSource.value() ^ 0x3208d1d1),
            (char) (ShiftSource.value() ^ 0x1edc7c2d));

    private static final String DELIMITER = StringDecoder.decodePair("", (char) (KeySource.value() ^ 0xe9fc90ba),
            (char) (ShiftSource.value() ^ 0x1edc7c26));
    /**
     * Same number that getErrorCodeInt returns when the stored error code is null or empty.
     */
    public static final int INVALID_ERROR_CODE = -9999;

    static {
        // With the starting values state 5, factor 1, modulus 2 and residue 0, 5*6%2 and 6*5%2 are
        // both 0, so neither branch changes the fields.
        checkState = 5;
        checkFactor = 1;
        int state = checkState;
        if (state * (checkFactor + state) % getFixedTwo() != 0) {
            checkState = 21;
            checkResidue = 86;
        }
        int stateAfter = checkState;
        if ((checkFactor + stateAfter) * stateAfter % checkModulus != checkResidue) {
            checkState = getFixedFortySix();
            checkResidue = 30;
        }
    }

    @Nullable
    private String result;
    @Nullable
    private String errorCode;

    protected JSONServerResult() {

    }

    public static int getFixedFortySix() {
        return 46;
    }

    public static int getFixedTwo() {
        return 2;
    }

    public static int getFixedOne() {
        return 1;
    }

    public static int getFixedZero() {
        return 0;
    }

    /**
     * エラーコード-エラーメッセージのマップを初期化する
     */
    public static void initializeErrorMessageMap(@NonNull Context context) {
        // The map is built at most once per process; any later call logs a warning and keeps the
        // existing map.
        if (errorMessageMap != null) {
            int first = ShiftSource.value() ^ 0x1edc7c9d;
            int state = checkState;
            if ((checkFactor + state) * state % checkModulus != checkResidue) {
                checkState = 90;
                checkResidue = getFixedFortySix();
            }
            logger.warn(StringDecoder.decodeTriple("", (char) first,
                    (char) (SeedSource.value() ^ 0x3208d1ba), (char) (ShiftSource.value() ^ 0x1edc7c23)));
            return;
        }
        // Each resource entry holds a code and a message joined by a delimiter. An entry without
        // the delimiter makes split[1] throw ArrayIndexOutOfBoundsException, and a repeated code
        // makes build() throw IllegalArgumentException; either way the map stays null.
        String[] array = context.getResources().getStringArray(R.array.server_api_error_message);
        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        for (String s : array) {
            int first = SeedSource.value() ^ 0x3208d144;
            int second = KeySource.value() ^ 0xe9fc907a;
            int third = ShiftSource.value();
            int state = checkState;
            if (state * (checkFactor + state) % checkModulus != 0) {
                checkState = 32;
                checkResidue = 97;
            }
            String[] split = s.split(StringDecoder.decodeTriple("", (char) first, (char) second, (char) (third ^ 0x1edc7c25)));
            // Only the first two pieces are kept, so any text after a second delimiter in the same
            // entry is dropped.
            builder.put(split[0], split[1]);
        }
        errorMessageMap = builder.build();
    }

    /**
     * @return 成功かどうか
     */
    @Override
    public boolean isSuccess() {
        String result = getResult();
        int first = KeySource.value() ^ 0xe9fc9048;
        int second = SeedSource.value() ^ 0x3208d1ce;
        int state = checkState;
        int factor = checkFactor;
        int modulus = checkModulus;
        int residue = checkResidue;
        if ((state + factor) * state % modulus != residue) {
            if ((factor + state) * state % modulus != residue) {
                checkState = 95;
                checkResidue = 92;
            }
            checkState = 23;
            checkResidue = 90;
        }
        // equals is called on the decoded constant rather than on result, so a null result gives
        // false instead of throwing.
        return StringDecoder.decodePair("", (char) first, (char) second).equals(result);
    }

    @Nullable
    public String getErrorCode() {
        try {
            // throw null raises a NullPointerException, which the catch always takes, so every
            // call sets checkState to 46 and then returns the stored code.
            throw null;
        } catch (Exception e) {
            checkState = getFixedFortySix();
            return this.errorCode;
        }
    }

    public int getErrorCodeInt() {
        int state = checkState;
        if ((checkFactor + state) * state % checkModulus != checkResidue) {
            checkState = 7;
            checkResidue = 40;
        }
        // TextUtils.isEmpty treats both null and the empty string as no code. Text such as "42"
        // gives 42, while any non-numeric text makes Integer.parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(this.errorCode)) {
            return -9999;
        } else {
            return Integer.parseInt(this.errorCode);
        }
    }

    public void setErrorCode(@Nullable String errorCode) {
        this.errorCode = errorCode;
    }

    @NonNull
    public String getErrorMessage() {
        // Three fallbacks exist. With no error code, it logs and returns one fixed text. With a
        // missing or empty map, it logs and returns a second fixed text. With a code not found in
        // the map, it returns a third fixed text without logging.
        String dynamic = getErrorCode();
        if (dynamic == null) {
            logger.error(StringDecoder.decodePair("", (char) (KeySource.value() ^ 0xe9fc9021),
                    (char) (SeedSource.value() ^ 0x3208d1c3)));
            return StringDecoder.decodePair("", (char) (ShiftSource.value() ^ 0x1edc7cef),
                    (char) (ShiftSource.value() ^ 0x1edc7c2c));
        }
        // The map counts as missing when initializeErrorMessageMap has not completed, and as empty
        // when the resource array had no entries.
        Map<String, String> map = errorMessageMap;
        if (map != null && !map.isEmpty()) {
            Map<String, String> currentMap = errorMessageMap;
            int state = checkState;
            if (state * (checkFactor + state) % checkModulus != 0) {
                checkState = 59;
                checkResidue = 14;
            }
            String str = currentMap.get(dynamic);
            if (str == null) {
                str = StringDecoder.decodeTriple("", (char) (SeedSource.value() ^ 0x3208d1eb),
                        (char) (ShiftSource.value() ^ 0x1edc7c71), (char) (KeySource.value() ^ 0xe9fc9054));
                int stateAfter = checkState;
                if ((checkFactor + stateAfter) * stateAfter % checkModulus != checkResidue) {
                    checkState = getFixedFortySix();
                    checkResidue = 85;
                }
            }
            return str;
        } else {
            logger.error(StringDecoder.decodeTriple("", (char) (ShiftSource.value() ^ 0x1edc7c76),
                    (char) (MaskSource.value() ^ 0xf9db2bec), (char) (MaskSource.value() ^ 0xf9db2bfa)));
            return StringDecoder.decodeTriple("", (char) (ShiftSource.value() ^ 0x1edc7c7b),
                    (char) (MaskSource.value() ^ 0xf9db2b22), (char) (ShiftSource.value() ^ 0x1edc7c24));
        }
    }

    @Nullable
    public String getResult() {
        int state = checkState;
        int factor = checkFactor;
        int modulus = checkModulus;
        // The stored result is returned unchanged whatever these tests decide; the branch only
        // rewrites the check fields.
        if ((state + factor) * state % modulus != checkResidue) {
            if (state * (factor + state) % modulus != 0) {
                checkState = getFixedFortySix();
                checkResidue = getFixedFortySix();
            }
            checkState = 14;
            checkResidue = 48;
        }
        return this.result;
    }

    public void setResult(@Nullable String result) {
        this.result = result;
    }
}
