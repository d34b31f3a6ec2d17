package jp.co.renriza.mnb.card.access.data.entity.mnb;

import java.io.UnsupportedEncodingException;

/**
 * UTF8テキストデータを扱うモデルクラス。
 */
public class Utf8Text {

    /** テキストデータ。 */
    private final String text;

    /**
     * テキストデータの取得。
     *
     * @return テキストデータ。
     */
    public String getText() {
        return text;
    }

    /**
     * コンストラクタ。
     *
     * @param rawText バイトデータ。
     * @throws UnsupportedEncodingException エンコーディングエラーが発生した場合に発生します。
     */
    public Utf8Text(byte[] rawText) throws UnsupportedEncodingException {
        // Malformed UTF-8 is replaced, not rejected; the checked exception arises only for an
        // unsupported charset name.
        this.text = new String(rawText, "UTF-8");
    }
}
