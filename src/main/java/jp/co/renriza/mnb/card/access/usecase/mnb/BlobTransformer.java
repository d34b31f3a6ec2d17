/*
 * Static SHA-256 of a whole byte array; unlike Sha256Hasher it lets NoSuchAlgorithmException reach
 * the caller.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * レコードデータをハッシュ値（SHA-256）に変換する。
 */
public final class BlobTransformer {
    private BlobTransformer() {
    }

    public static byte[] transform(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}
