package jp.co.cynolia.sapp_jre.base.exception;

import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendServiceType;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

/**
 * 業務操作で発生した例外を表す例外クラスです。
 * 
 */
public class ServiceException extends Exception {

    /** フィールド表示可能エラー発生時のエラータイトル */
    private String title;

    /** エラー詳細 */
    private String detail;

    /**
     * エラーコード。
     * 
     */
    private String errorCode;

    /** IDSendエラーレスポンス */
    private IdSendServiceType.AppStartNotification serviceError;

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4459750878563102955L;

    /**
     * コンストラクタ。
     */
    public ServiceException() {
        // errorCode, title, detail and serviceError all stay null, so getResultCode returns 0.
        super();
    }

    /**
     * エラータイトルを取得します。
     * 
     * @return エラータイトル
     */
    public String getTitle() {
        return title;
    }

    /**
     * エラーコードを取得します。
     * 
     * @return エラーコード
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * 結果コードを取得します。<br>
     * 
     * @return 結果コード<br>
     * <ul>
     *   <li>エラーコードが{@link ErrorDialogHelper#CODE_10100}の場合は、{@link ErrorDialogHelper#CODE_10100}を返します。</li>
     *   <li>エラーコードが{@link ErrorDialogHelper#CODE_10200}の場合は、{@link ErrorDialogHelper#CODE_10200}を返します。</li>
     *   <li>エラーコードが{@link ErrorDialogHelper#CODE_10300}の場合は、{@link ErrorDialogHelper#CODE_10300}を返します。</li>
     *   <li>エラーコードが{@link ErrorDialogHelper#CODE_10400}の場合は、{@link ErrorDialogHelper#CODE_10400}を返します。</li>
     *   <li>エラーコードが{@link ErrorDialogHelper#CODE_10500}の場合は、{@link ErrorDialogHelper#CODE_10500}を返します。</li>
     *   <li>IDSendエラーレスポンスを保持している場合、{@link ErrorDialogHelper#CODE_15100}を返します。</li>
     *   <li>上記以外の場合は0を返します。</li>
     * </ul>
     */
    public int getResultCode() {
        // errorCode is text, so it matches only in plain decimal form, e.g. "10100". Values such
        // as " 10100" or "010100" fall through.
        if (String.valueOf(ErrorDialogHelper.CODE_10100).equals(this.errorCode)) {
            return ErrorDialogHelper.CODE_10100;
        } else if (String.valueOf(ErrorDialogHelper.CODE_10200).equals(this.errorCode)) {
            return ErrorDialogHelper.CODE_10200;
        } else if (String.valueOf(ErrorDialogHelper.CODE_10300).equals(this.errorCode)) {
            return ErrorDialogHelper.CODE_10300;
        } else if (String.valueOf(ErrorDialogHelper.CODE_10400).equals(this.errorCode)) {
            return ErrorDialogHelper.CODE_10400;
        } else if (String.valueOf(ErrorDialogHelper.CODE_10500).equals(this.errorCode)) {
            return ErrorDialogHelper.CODE_10500;
        } else if (this.serviceError != null) {
            return ErrorDialogHelper.CODE_15100;
        } else {
            // 0 is not one of the ErrorDialogHelper codes, and createClickListener returns null
            // for it.
            return 0;
        }
    }

    /**
     * IDSendエラーレスポンスを取得します。
     * 
     * @return IDSendエラーレスポンス
     */
    public IdSendServiceType.AppStartNotification getServiceError() {
        return serviceError;
    }

    /**
     * 業務ダイアログ表示時の詳細情報の文言を取得します。
     * 
     * @return 業務ダイアログ表示時の詳細情報の文言
     */
    public String getDetail() {
        return detail;
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param message エラーメッセージ
     */
    public ServiceException(String message) {
        // The stored message is the result of StringUtils.formatMessage, not the raw argument.
        super(StringUtils.formatMessage(message));
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param code エラーコード
     * @param message エラーメッセージ
     */
    public ServiceException(String code, String message) {
        super(StringUtils.formatMessage(message));
        this.errorCode = code;
    }

    /**
     * (フィールド表示可能エラー用)<br>
     * <br>
     * 
     * @param code エラーコード
     * @param message エラーメッセージ
     * @param title タイトル
     * @param detail 詳細
     */
    public ServiceException(String code, String message, String title, String detail) {
        // Only this constructor sets title and detail. Every other constructor leaves them null.
        super(StringUtils.formatMessage(message));
        this.errorCode = code;
        this.title = title;
        this.detail = detail;
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param code エラーコード
     * @param message エラーメッセージ
     * @param throwable 起因例外
     */
    public ServiceException(String code, String message, Throwable throwable) {
        super(StringUtils.formatMessage(message), throwable);
        this.errorCode = code;
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param message エラーメッセージ
     * @param throwable 起因例外
     */
    public ServiceException(String message, Throwable throwable) {
        super(StringUtils.formatMessage(message), throwable);
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 
     * @param throwable 起因例外
     */
    public ServiceException(Throwable throwable) {
        // The message comes from the cause via Exception(Throwable), and errorCode stays null.
        super(throwable);
    }

    /**
     * コンストラクタ<br>
     * <br>
     * 「IDSendエラーレスポンス」<br>
     * 
     * @param error IDSendエラーレスポンス
     */
    public ServiceException(IdSendServiceType.AppStartNotification error) {
        // errorCode stays null here, so getResultCode returns 15100 for a non-null error and 0 for
        // null.
        this.serviceError = error;
    }
}
