/*
 * Splits a fixed-layout key record into header, seed and blob arrays read at constant positions,
 * and keeps a transformed form of its first 70 bytes. All the work happens in the constructor, so
 * a NoSuchAlgorithmException from BlobTransformer leaves the caller with no record; the getters
 * return the stored arrays.
 */
package nfc.cardaccess;

import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;

import jp.co.renriza.mnb.card.access.usecase.mnb.BlobTransformer;
import jp.co.renriza.mnb.card.access.usecase.mnb.BufferReader;

/**
 * 鍵情報のトークン
 */
public class KeyRecord
{
    /** 鍵情報平文部の長さ */
    private static final int PLAIN_LENGTH = 70;
    /** 鍵情報ヘッダーのオフセット */
    private static final int HEADER_OFFSET = 3;
    /** 鍵情報ヘッダーの長さ */
    private static final int HEADER_LENGTH = 32;
    /** 鍵情報シードのオフセット */
    private static final int SEED_OFFSET = HEADER_OFFSET + 3 + HEADER_LENGTH;
    /** 鍵情報シードの長さ */
    private static final int SEED_LENGTH = 32;
    /** 鍵情報ブロブのオフセット */
    private static final int BLOB_OFFSET = SEED_OFFSET + 5 + SEED_LENGTH;

    /** 鍵情報ヘッダー */
    private byte[] keyHeader;

    /** 鍵情報シード */
    private byte[] keySeed;

    /** 鍵情報ブロブ */
    private byte[] keyBlob;

    /** 鍵情報平文 */
    private byte[] keyPlain;

    /**
     * コンストラクタ
     * @param   buffer        バイナリバッファ
     * @throws  NoSuchAlgorithmException    平文部の変換に失敗した場合
     */
    public KeyRecord(ByteBuffer buffer)
    throws NoSuchAlgorithmException
    {
        keyHeader = BufferReader.readBytes(buffer, HEADER_OFFSET, HEADER_LENGTH);
        // The seed offset is 3 + 3 + 32 = 38, so the seed spans 38 to 69 and positions 35 to 37,
        // after the header, are skipped.
        keySeed = BufferReader.readBytes(buffer, SEED_OFFSET, SEED_LENGTH);
        // The blob offset is 38 + 5 + 32 = 75, so it spans 75 to 330, the furthest position read.
        keyBlob = BufferReader.readBytes(buffer, BLOB_OFFSET, 256); // 常に固定長
        // Positions 0 to 69 take in both the header and the seed ranges; the next line replaces
        // this raw copy, so only the transformed bytes are kept.
        keyPlain = BufferReader.readBytes(buffer, 0, PLAIN_LENGTH);
        keyPlain = BlobTransformer.transform(keyPlain);
    }

    /**
     * @return keyBlob
     */
    public byte[] getKeyBlob()
    {
        return keyBlob;
    }

    /**
     * @return keySeed
     */
    public byte[] getKeySeed()
    {
        return keySeed;
    }

    /**
     * @return keyHeader
     */
    public byte[] getKeyHeader()
    {
        return keyHeader;
    }

    /**
     * @return keyPlain
     */
    public byte[] getKeyPlain()
    {
        return keyPlain;
    }
}
