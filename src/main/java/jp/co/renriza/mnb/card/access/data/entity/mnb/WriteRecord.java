package jp.co.renriza.mnb.card.access.data.entity.mnb;

import java.nio.ByteBuffer;

/**
 * Writeレコード情報を扱うモデルクラス。
 */
public class WriteRecord extends ByteRecord {

    /**
     * レコードデータの取得。
     *
     * @return レコードデータ。
     */
    public byte[] getData() {
        return data;
    }

    /**
     * コンストラクタ。
     *
     * @param src   ソースデータ。
     * @param index 読み出し範囲の終端。
     */
    public WriteRecord(ByteBuffer src, int index) {
        super(src, index);
    }

    /**
     * レコードデータの設定。
     *
     * @param data レコードデータ。
     */
    public void setData(byte[] data) {
        // This replaces the bytes read in the constructor. The array is kept by reference, so
        // later changes by the caller stay visible.
        this.data = data;
    }
}
