/*
 * Copies byte ranges with absolute get calls, so the buffer's position and limit stay as they
 * were.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb;

import java.nio.ByteBuffer;

/**
 * ByteBuffer から範囲を切り出す。
 */
public final class BufferReader {
    private BufferReader() {
    }

    /** from から to の手前までを読む。バッファの位置は変えない。 */
    public static byte[] read(ByteBuffer src, int from, int to) {
        // to must not be below from, or the array cannot be created; any index past the limit
        // makes get throw IndexOutOfBoundsException.
        byte[] out = new byte[to - from];
        for (int i = 0; i < out.length; i++) {
            out[i] = src.get(from + i);
        }
        return out;
    }

    /** offset から length バイトを読む。バッファの位置は変えない。 */
    public static byte[] readBytes(ByteBuffer src, int offset, int length) {
        return read(src, offset, offset + length);
    }
}
