package jp.co.renriza.mnb.card.access.exception;

/**
 * ステータスワードとレスポンスデータを保持するカードアクセス例外。
 */
public class CardStatusException extends CodedCardException {

    /**
     * ステータスワード。
     */
    private int statusWord = -1;

    /**
     * レスポンスデータ。
     */
    private byte[] payload;

    /**
     * レスポンスデータの取得
     *
     * @return レスポンスデータ
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * ステータスワードの取得
     *
     * @return ステータスワード
     */
    public int getStatusWord() {
        return statusWord;
    }

    /**
     * コンストラクタ
     *
     * @param code エラーコード
     */
    public CardStatusException(String code) {
        // Here statusWord stays -1 and payload stays null; callers reading them must allow for
        // both.
        super(code);
    }

    /**
     * コンストラクタ
     *
     * @param code       エラーコード
     * @param statusWord ステータスワード
     * @param payload    レスポンスデータ
     */
    public CardStatusException(String code, int statusWord, byte[] payload) {
        // The payload array is kept by reference, not copied.
        super(code);
        this.statusWord = statusWord;
        this.payload = payload;
    }

}
