/*
 * Holds the raw response array and derives the data and the status word from it on each call.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb;

import java.util.Arrays;

/**
 * カードの応答APDU：レスポンスデータと、末尾2バイトのステータスワード。
 */
public class ApduResponse {
    private final byte[] payload;

    public ApduResponse(byte[] payload) {
        this.payload = payload;
    }

    /** 応答全体（ステータスワードを含む）。 */
    public byte[] getPayload() {
        return payload;
    }

    /** レスポンスデータ（ステータスワードを除く）。 */
    public byte[] getData() {
        // Returns a copy without the last two bytes; a response shorter than two bytes yields an
        // empty array.
        return Arrays.copyOf(payload, Math.max(0, payload.length - 2));
    }

    public int getStatusWord() {
        if (payload.length < 2) {
            return -1;
        }
        // Example: a payload ending 63 C2 gives 0x63C2; the -1 for short payloads never equals
        // 0x9000, so isSuccess is false for them.
        return ((payload[payload.length - 2] & 0xff) << 8) | (payload[payload.length - 1] & 0xff);
    }

    /** 正常終了（9000）か。 */
    public boolean isSuccess() {
        return getStatusWord() == 0x9000;
    }
}
