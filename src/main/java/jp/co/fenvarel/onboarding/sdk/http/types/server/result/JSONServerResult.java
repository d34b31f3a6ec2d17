/*
 * Base class for JSON-backed server results. Success depends only on the result field being
 * exactly "success". Error codes become messages through one lookup map shared by all subclasses.
 * initializeErrorMessageMap must run before getErrorMessage can return mapped text; until then
 * every message falls back to "error <code>".
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.result;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import jp.co.fenvarel.onboarding.sdk.R;

/**
 * JSON で返るサーバの結果クラス ({"result": "success"} なら成功、それ以外は errorCode を持ちます)
 */
public abstract class JSONServerResult implements ServerResult {

    public static final String RESULT_SUCCESS = "success";
    public static final int INVALID_ERROR_CODE = -9999;

    /**
     * Shared by every subclass and filled only once; it stays null until initializeErrorMessageMap
     * is called.
     */
    @Nullable
    private static Map<String, String> errorMessageMap;

    @Nullable
    private String result;
    @Nullable
    private String errorCode;

    protected JSONServerResult() {
    }

    /**
     * エラーコード-エラーメッセージのマップを R.array.server_api_error_message ("コード:メッセージ") から作ります。
     */
    public static void initializeErrorMessageMap(@NonNull Context context) {
        // Later calls keep the first map, so passing another Context or changing the resource has
        // no effect.
        if (errorMessageMap != null) {
            return;
        }
        final Map<String, String> map = new HashMap<>();
        for (String s : context.getResources().getStringArray(R.array.server_api_error_message)) {
            // The limit of 2 keeps any further colons in the message: "12:A:B" gives key "12" and
            // message "A:B". Entries without a colon are skipped, and a repeated code keeps the
            // later message.
            final String[] split = s.split(":", 2);
            if (split.length == 2) {
                map.put(split[0], split[1]);
            }
        }
        errorMessageMap = map;
    }

    @Override
    public boolean isSuccess() {
        return RESULT_SUCCESS.equals(result);
    }

    @Nullable
    public String getErrorCode() {
        return errorCode;
    }

    public int getErrorCodeInt() {
        // An empty or null code gives -9999; a non-numeric code makes parseInt throw
        // NumberFormatException.
        return TextUtils.isEmpty(errorCode) ? INVALID_ERROR_CODE : Integer.parseInt(errorCode);
    }

    public void setErrorCode(@Nullable String errorCode) {
        this.errorCode = errorCode;
    }

    @NonNull
    public String getErrorMessage() {
        final String message = errorMessageMap == null || errorCode == null ? null : errorMessageMap.get(errorCode);
        // Falls back when the map is missing or has no entry: an unmapped code "77" gives "error
        // 77", and a null code gives "error null".
        return message == null ? "error " + errorCode : message;
    }

    @Nullable
    public String getResult() {
        return result;
    }

    public void setResult(@Nullable String result) {
        this.result = result;
    }
}
