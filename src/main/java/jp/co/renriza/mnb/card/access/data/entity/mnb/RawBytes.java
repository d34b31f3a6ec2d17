package jp.co.renriza.mnb.card.access.data.entity.mnb;

/**
 * バイトデータを扱うモデルクラス。
 */
public class RawBytes {

    /** バイトデータ。 */
    private final byte[] bytes;

    /**
     * バイトデータの取得。
     *
     * @return バイトデータ。
     */
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * コンストラクタ。
     *
     * @param rawBytes バイトデータ。
     */
    public RawBytes(byte[] rawBytes) {
        // The array is kept by reference, and getBytes returns that same array, not a copy.
        this.bytes = rawBytes;
    }
}
