package jp.co.renriza.mnb.card.access.exception;

/**
 * エラーコードを持つ例外の基底クラス。
 */
class CodedCardException extends Exception {

    /**
     * エラーコード。
     */
    private final String code;

    /**
     * エラーコードの取得。
     *
     * @return エラーコード。
     */
    public String getCode() {
        return code;
    }

    /**
     * コンストラクタ。
     *
     * @param code エラーコード。
     */
    CodedCardException(String code) {
        // The code is fixed at construction. This class is package-private, so only this package's
        // exceptions extend it.
        this.code = code;
    }

}
