package jp.co.cynolia.sapp_jre.base.exception;

import jp.co.cynolia.sapp_jre.R;

/**
 * 再試行を促す例外を表す例外クラスです。
 * 
 */
public final class RetryException extends Exception {

    /**
     * エラーコード。<br>（文字列リソースのID値）
     */
    private int errorCode;

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -6934864647678434139L;

    /**
     * エラーの原因を詳細に判断するためのサブコード。<br>
     * 
     * 初期値は「-9999」。
     */
    private int subCode = -9999;

    /**
     * コンストラクタ。<br>
     * サブコードは初期値-9999が設定されます。
     */
    public RetryException() {
        super();
        // This repeats the field initialiser. -9999 marks that no subcode was given.
        this.subCode = -9999;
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
     * エラーの原因を判断するためのサブコードを取得します。
     * 
     * @return サブコード
     */
    public int getSubCode() {
        return subCode;
    }

    /**
     * 結果コードを取得します。<br>
     * 
     * @return 結果コード<br>
     * <ul>
     *   <li>エラーコードが{@link R.string#MSG_RETRY_NETWORK}、{@link R.string#MSG_RETRY_CLAUSE}、
     *       {@link R.string#MSG_RETRY_PARSE_SERVICE_MENU}のいずれかの場合は、{@link ErrorDialogHelper#CODE_20300}を返します。</li>
     *   <li>サブコードが-9999の場合は、{@link ErrorDialogHelper#CODE_20100}を返します。</li>
     *   <li>上記以外の場合は、{@link ErrorDialogHelper#CODE_20200}を返します。</li>
     * </ul>
     */
    public int getResultCode() {
        // These three message IDs take precedence and return 20300 whatever the subcode is.
        if (R.string.MSG_RETRY_NETWORK == this.errorCode
                || R.string.MSG_RETRY_CLAUSE == this.errorCode
                || R.string.MSG_RETRY_PARSE_SERVICE_MENU == this.errorCode) {
            return ErrorDialogHelper.CODE_20300;
        } else if (-9999 == this.subCode) {
            return ErrorDialogHelper.CODE_20100;
        } else {
            return ErrorDialogHelper.CODE_20200;
        }
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param errorCode エラーコード
     */
    public RetryException(int errorCode) {
        super();
        this.subCode = -9999;
        this.errorCode = errorCode;
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param errorCode エラーコード
     * @param subCode サブコード
     */
    public RetryException(int errorCode, int subCode) {
        // Any subcode other than -9999 yields 20200, unless errorCode is one of the three retry
        // messages.
        super();
        this.errorCode = errorCode;
        this.subCode = subCode;
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param errorCode エラーコード
     * @param subCode サブコード
     * @param cause 起因例外
     */
    public RetryException(int errorCode, int subCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
        this.subCode = subCode;
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param errorCode エラーコード
     * @param cause 起因例外
     */
    public RetryException(int errorCode, Throwable cause) {
        super(cause);
        this.subCode = -9999;
        this.errorCode = errorCode;
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param cause 起因例外
     */
    public RetryException(Throwable cause) {
        // errorCode stays 0 here, so the result code is 20100.
        super(cause);
        this.subCode = -9999;
    }
}
