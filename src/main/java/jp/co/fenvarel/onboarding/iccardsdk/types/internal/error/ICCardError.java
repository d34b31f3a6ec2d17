/*
 * Each error carries a fixed Type and an optional description, set once by the protected
 * constructor, and ICCardErrorResult.create turns the Type's code into the number a caller
 * receives. The codes fall in ranges: 500 to 507 for failures shared by all cards, 520 to 527 for
 * driver license PINs, 540 to 546 for My Number card PINs, and 599 for UNKNOWN, which
 * ICCardReadingProcessor replaces with a concrete type in errorTypeOf before reporting.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.internal.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @hide
 * ICカード処理で発生したエラー。種別とその詳細を保持する。
 */
public abstract class ICCardError {

    /** エラー種別と、利用者に通知するエラーコード。 */
    public enum Type {
        /** 予期しないエラー */
        IC_UNEXPECTED_ERROR(500),
        /** NFC非搭載端末 */
        IC_NFC_NOT_EQUIPPED(501),
        /** NFCが無効 */
        IC_NFC_UNUSABLE(502),
        /** 対象外のカード */
        IC_UNSUPPORTED_CARD_ERROR(503),
        /** カードとの通信エラー（カードが離れた等） */
        IC_CONNECTION_ERROR(504),
        /** 読み取りタイムアウト */
        IC_TIMEOUT_ERROR(505),
        /** チェックコード照合サーバーとの通信エラー */
        IC_SERVER_ERROR(506),
        /** チェックコード照合で不一致 */
        IC_CHECK_CODE_ERROR(507),
        /** 免許証の暗証番号が未設定 */
        IC_DL_PIN_NOT_SET_ERROR(520),
        /** 暗証番号1が不一致 */
        IC_DL_PIN1_MISMATCH_ERROR(521),
        /** 暗証番号2が不一致 */
        IC_DL_PIN2_MISMATCH_ERROR(522),
        /** 暗証番号1・2が不一致 */
        IC_DL_PIN_BOTH_MISMATCH_ERROR(523),
        /** 暗証番号1が不一致でロック */
        IC_DL_PIN1_LOCK_ERROR(524),
        /** 暗証番号2が不一致でロック */
        IC_DL_PIN2_LOCK_ERROR(525),
        /** 暗証番号1・2が不一致でロック */
        IC_DL_PIN_BOTH_LOCK_ERROR(526),
        /** 暗証番号がロック済み */
        IC_DL_LOCKED_ERROR(527),
        /** 券面AP暗証番号が不一致 */
        IC_MN_AP_PASSWORD_MISMATCH_ERROR(540),
        /** 券面事項入力補助AP暗証番号が不一致 */
        IC_MN_SUPPORT_PASSWORD_MISMATCH_ERROR(541),
        /** 両方の暗証番号が不一致 */
        IC_MN_PASSWORD_BOTH_MISMATCH_ERROR(542),
        /** 券面AP暗証番号が不一致でロック */
        IC_MN_AP_PASSWORD_LOCK_ERROR(543),
        /** 券面事項入力補助AP暗証番号が不一致でロック */
        IC_MN_SUPPORT_PASSWORD_LOCK_ERROR(544),
        /** 両方の暗証番号が不一致でロック */
        IC_MN_PASSWORD_BOTH_LOCK_ERROR(545),
        /** 暗証番号がロック済み */
        IC_MN_LOCKED_ERROR(546),
        /** エラー文字列がどの処理にも当たらない */
        UNKNOWN(599);

        /**
         * Each constant's code is set by its constructor argument and never changes.
         */
        private final int code;

        Type(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    @NonNull
    private final Type type;

    @Nullable
    private final String description;

    /**
     * Protected, so only subclasses create instances; type is declared non-null while description
     * may be null.
     */
    protected ICCardError(@NonNull Type type, @Nullable String description) {
        this.type = type;
        this.description = description;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    @Nullable
    public String getDescription() {
        return description;
    }
}
