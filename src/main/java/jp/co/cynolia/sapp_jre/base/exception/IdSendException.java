package jp.co.cynolia.sapp_jre.base.exception;

import jp.co.cynolia.sapp_jre.R;

/**
 * ID送信で発生した例外を表す例外クラスです。
 * 
 */
public final class IdSendException extends Exception {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3849894937315509423L;

    /**
     * エラーコード。<br>（文字列リソースのID値）
     */
    private int errorCode;

    /**
     * コンストラクタ。
     */
    public IdSendException() {
        // errorCode defaults to 0, which getResultCode maps to 30100.
        super();
    }

    /**
     * エラーコードを取得します。
     * 
     * @return エラーコード
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 結果コードを取得します。<br>
     * 
     * @return 結果コード<br>
     * <ul>
     *   <li>エラーコードが{@link R.string#MSG_IDSEND_CRITICAL_RESTART}の場合は、{@link ErrorDialogHelper#CODE_30200}を返します。</li>
     *   <li>上記以外の場合は、{@link ErrorDialogHelper#CODE_30100}を返します。</li>
     * </ul>
     */
    public int getResultCode() {
        // Only this one resource ID gives 30200. Any other value, including the default 0, gives
        // 30100.
        if (R.string.MSG_IDSEND_CRITICAL_RESTART == this.errorCode) {
            return ErrorDialogHelper.CODE_30200;
        } else {
            return ErrorDialogHelper.CODE_30100;
        }
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param errorCode エラーコード
     */
    public IdSendException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param errorCode エラーコード
     * @param errorMessage エラーメッセージ
     */
    public IdSendException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param errorCode エラーコード
     * @param cause 起因例外
     */
    public IdSendException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param cause 起因例外
     */
    public IdSendException(Throwable cause) {
        // errorCode stays 0 here, so the result code is 30100.
        super(cause);
    }
}
