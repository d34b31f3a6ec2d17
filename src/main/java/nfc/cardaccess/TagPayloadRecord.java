/*
 * Reads a 3-byte tag and a 256-byte payload from fixed positions of a buffer in the constructor
 * and returns the stored arrays through the getters.
 */
package nfc.cardaccess;

import java.nio.ByteBuffer;

import jp.co.renriza.mnb.card.access.usecase.mnb.BufferReader;

/**
 * タグペイロードのトークン
 */
public class TagPayloadRecord
{
    /** タグ開始位置 */
    private static final int TAG_OFFSET = 39;
    /** ペイロード開始位置 */
    private static final int PAYLOAD_OFFSET = TAG_OFFSET + 3 + 4;
    /** タグ長 */
    private static final int TAG_LENGTH = 3;
    /** ペイロード長 */
    private static final int PAYLOAD_LENGTH = 256;

    /** タグ */
    private byte[] tag;

    /** ペイロード */
    private byte[] payload;

    /**
     * コンストラクタ
     * @param   buffer        バイナリバッファ
     */
    public TagPayloadRecord(ByteBuffer buffer)
    {
        // The tag spans 39 to 41; the payload starts at 39 + 3 + 4 = 46 and runs to 301, leaving
        // positions 42 to 45 unread.
        tag = BufferReader.readBytes(buffer, TAG_OFFSET, TAG_LENGTH);
        payload = BufferReader.readBytes(buffer, PAYLOAD_OFFSET, PAYLOAD_LENGTH);
    }

    /**
     * @return tag
     */
    public byte[] getTag()
    {
        return tag;
    }

    /**
     * @return payload
     */
    public byte[] getPayload()
    {
        return payload;
    }
}
