package jp.co.renriza.mnb.card.access.data.entity.mnb;

/**
 * バイナリデータを扱うモデルクラス。
 */
public class RawBlob {

    /** バイナリデータ。 */
    private final byte[] bytes;

    /**
     * バイナリデータの取得。
     *
     * @return バイナリデータ。
     */
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * コンストラクタ。
     *
     * @param bytes バイナリデータ。
     */
    public RawBlob(byte[] bytes) {
        // The array is kept by reference, and getBytes returns that same array, not a copy.
        this.bytes = bytes;
    }
}
