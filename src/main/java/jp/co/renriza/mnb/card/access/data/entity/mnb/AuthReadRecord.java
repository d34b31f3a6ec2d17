/*
 * Exposes the inherited data field; construction is left entirely to ByteRecord with src and
 * index.
 */
package jp.co.renriza.mnb.card.access.data.entity.mnb;

import java.nio.ByteBuffer;

/**
 * 利用者証明用証明書の読み出しレコード。
 */
public class AuthReadRecord extends ByteRecord {
    public AuthReadRecord(ByteBuffer src, int index) {
        super(src, index);
    }

    public byte[] getData() {
        return data;
    }
}
