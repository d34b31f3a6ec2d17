package jp.co.cynolia.sapp_jre.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.Locale;

/**
 * The finger-touch login token (TTK, 32 characters, NUI0008): a digest of the user ID and branch
 * number kept from the T0160 reply.
 */
public final class HashUtil {

    private HashUtil() {
    }

    /** Null becomes "", and full-width letters and digits become their half-width forms. */
    public static String normalize(String value) {
        return Normalizer.normalize(value == null ? "" : value.trim(), Normalizer.Form.NFKC);
    }

    /** MD5 of the UTF-8 text as 32 lower-case hex digits. */
    public static String encode(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
