package jp.co.renriza.mnb.card.access.data.entity.mnb;

import java.nio.ByteBuffer;

/**
 * バイトレコードの抽象クラス。<br>
 * メンバとして、レコードデータを保持します。
 */
public abstract class ByteRecord {

    /** レコードデータ。 */
    protected byte[] data;

    /**
     * コンストラクタ。
     *
     * @param src    ソースデータ。
     * @param offset 読み出し範囲の終端。
     */
    public ByteRecord(ByteBuffer src, int offset) {
        // The range passed to BufferReader.read always begins at 0, with offset as its other
        // bound.
        data = jp.co.renriza.mnb.card.access.usecase.mnb.BufferReader.read(src, 0, offset);
    }
}
