package jp.co.renriza.mnb.card.access.exception;

import jp.co.renriza.mnb.card.access.usecase.mnb.ApduResponse;

/**
 * ステータスワードとレスポンスデータを保持するカードアクセス例外。
 */
public class CardResponseException extends CodedCardException {

    /**
     * ステータスワード。
     */
    private int statusWord = -1;

    /**
     * レスポンスデータ。
     */
    private byte[] payload;

    /**
     * レスポンス状態。
     */
    private ApduResponse reason;

    /**
     * レスポンス状態の取得。
     *
     * @return レスポンス状態。
     */
    public ApduResponse getReason() {
        return reason;
    }

    /**
     * レスポンスデータの取得。
     *
     * @return レスポンスデータ。
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * ステータスワードの取得。
     *
     * @return ステータスワード。
     */
    public int getStatusWord() {
        return statusWord;
    }

    /**
     * コンストラクタ。
     *
     * @param code       エラーコード。
     * @param statusWord ステータスワード。
     * @param payload    レスポンスデータ。
     */
    public CardResponseException(String code, int statusWord, byte[] payload) {
        // This constructor leaves reason null, and payload is kept by reference.
        super(code);
        this.statusWord = statusWord;
        this.payload = payload;
    }


    /**
     * コンストラクタ。
     *
     * @param reason レスポンス状態。
     */
    public CardResponseException(ApduResponse reason) {
        // A reason-based instance always has code "1", statusWord -1 and a null payload.
        super("1");
        this.reason = reason;

    }
    /**
     * The code is "1", statusWord stays -1, and payload and reason are both null.
     */
    public CardResponseException() {

        super("1");
    }

}
