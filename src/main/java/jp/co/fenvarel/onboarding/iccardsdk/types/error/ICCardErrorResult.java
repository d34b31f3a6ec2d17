/*
 * create builds the result from an ICCardError's type code and description, then lets an optional
 * OptionalAssingner attach error-specific data such as retry counters through setRetryCounters;
 * both card-specific counter getters read from that one holder.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError;

/**
 * ICカード読み取りのエラー結果。エラーコードと、暗証番号エラーではリトライカウンターを返す。
 */
public class ICCardErrorResult {

    /** 読み取り中に別の読み取りが要求された等、予期しないエラー。 */
    public static final ICCardErrorResult IC_UNEXPECTED_ERROR = new ICCardErrorResult(ICCardError.Type.IC_UNEXPECTED_ERROR.getCode(), null);

    /** エラーから結果を作成する際に、エラー固有の値を結果に設定する。 */
    public interface OptionalAssingner<ERROR extends ICCardError> {
        /**
         * Runs after code and message are set, on the instance that create then returns.
         */
        void execute(@NonNull ICCardErrorResult result, @NonNull ERROR error);
    }

    private final int code;

    @Nullable
    private final String message;

    /**
     * The only mutable field; while it is unset, both counter getters return null.
     */
    @Nullable
    private ErrorRetryCounterResult retryCounters;

    /**
     * Package-private, so other packages get instances through create or the shared
     * IC_UNEXPECTED_ERROR.
     */
    ICCardErrorResult(int code, @Nullable String message) {
        this.code = code;
        this.message = message;
    }

    @NonNull
    public static <ERROR extends ICCardError> ICCardErrorResult create(@NonNull ERROR error, @Nullable OptionalAssingner<ERROR> assigner) {
        // An error of type IC_DL_PIN1_MISMATCH_ERROR with a null description gives code 521 and a
        // null message.
        ICCardErrorResult result = new ICCardErrorResult(error.getType().getCode(), error.getDescription());
        if (assigner != null) {
            assigner.execute(result, error);
        }
        return result;
    }

    /** エラーコード。 */
    public int getCode() {
        return code;
    }

    /** エラーの詳細。 */
    @Nullable
    public String getMessage() {
        return message;
    }

    public void setRetryCounters(@Nullable ErrorRetryCounterResult retryCounters) {
        this.retryCounters = retryCounters;
    }

    /** 運転経歴証明書・運転免許証のリトライカウンター（暗証番号エラー時のみ）。 */
    @Nullable
    public DriverLicenseErrorRetryCounterResult getDriverLicenseRetryCounter() {
        return retryCounters == null ? null : retryCounters.getDriverLicenseCounter();
    }

    /** 個人番号カードのリトライカウンター（暗証番号エラー時のみ）。 */
    @Nullable
    public MyNumberErrorRetryCounterResult getMyNumberRetryCounter() {
        return retryCounters == null ? null : retryCounters.getMyNumberCounter();
    }
}
