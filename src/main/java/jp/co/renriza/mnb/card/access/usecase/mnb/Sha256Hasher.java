/*
 * Instance SHA-256 helper that turns an unavailable algorithm into an unchecked
 * IllegalStateException, so callers need no checked handling.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 ハッシュ値を求める。
 */
public class Sha256Hasher {
    public byte[] hash(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
