/*
 * Encrypts and decrypts strings with AES under a key built from a password, and carries the
 * ciphertext as uppercase hex. encryptAes derives the key, encrypts the text's platform-default
 * bytes and hex-encodes the result. decryptAes undoes these steps in reverse order, so both sides
 * need the same password and charset.
 */
package jp.co.cynolia.sapp_jre.base.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    private static final String HEX_DIGITS = "0123456789ABCDEF";

    private static void appendHexByte(StringBuffer s, byte b) {
        // Writes the high nibble, then the low nibble, so byte 0xA5 (-91) appends "A5". The masks
        // drop the sign bits that >> carries into negative bytes.
        s.append(HEX_DIGITS.charAt((b >> 4) & 0x0f)).append(HEX_DIGITS.charAt(b & 0x0f));
    }

    public static String decryptAes(String password, String value) throws Exception {
        final byte[] key = deriveKey(password.getBytes());
        final byte[] encrypted = AesCipher.hexToBytes(value);
        final byte[] decrypted = decryptBytes(key, encrypted);
        return new String(decrypted);
    }

    private static byte[] decryptBytes(byte[] key, byte[] encrypted) throws Exception {
        final SecretKeySpec sks = new SecretKeySpec(key, "AES");
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        return cipher.doFinal(encrypted);
    }

    public static String encryptAes(String password, String value) throws Exception {
        final byte[] key = deriveKey(password.getBytes());
        return bytesToHex(encryptBytes(key, value.getBytes()));
    }

    private static byte[] encryptBytes(byte[] key, byte[] clear) throws Exception {
        final SecretKeySpec sks = new SecretKeySpec(key, "AES");
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, sks);
        return cipher.doFinal(clear);
    }

    private static byte[] deriveKey(byte[] password) throws Exception {
        // Pads the password bytes with zeros, or cuts them, to exactly 32 bytes, which is an
        // AES-256 key size. "abc" becomes its three bytes plus 29 zeros, and bytes past the 32nd
        // are ignored.
        byte[] seed = java.util.Arrays.copyOf(password, 32);
        final SecretKeySpec sks = new SecretKeySpec(seed, "AES");
        return sks.getEncoded();
    }

    private static byte[] hexToBytes(String s) {
        // Integer division drops an odd trailing character. "FF" parses to 255, which byteValue
        // wraps to -1, and a non-hex pair throws NumberFormatException.
        final byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.valueOf(s.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bytes;
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(sb, bytes[i]);
        }
        return sb.toString();
    }
}
