/*
 * Pairs the three signed files with the parsed signature file. getHashValue digests the three
 * message arrays in a fixed order to rebuild the value the signature covers. CertificateInfo
 * parses the signature file's TLV once with DriverLicenseController.parseTlv and decodes single
 * tags on request.
 */
package jp.co.renriza.image_dlc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 電子署名（DF1/EF06）と、署名の対象となる各ファイル。
 */
public class SignatureInfo {
    /** 署名対象のデータ */
    public final MessageInfo messageInfo;
    /** 署名者の証明書情報と電子署名 */
    public final CertificateInfo certificateInfo;

    public SignatureInfo(MessageInfo messageInfo, CertificateInfo certificateInfo) {
        this.messageInfo = messageInfo;
        this.certificateInfo = certificateInfo;
    }

    /** 署名対象データ（記載事項・本籍・写真の順）のSHA-256ハッシュ値。 */
    public byte[] getHashValue() {
        try {
            // A fresh MessageDigest per call keeps the method free of shared state; an unavailable
            // SHA-256 becomes an unchecked IllegalStateException.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Update order matters: the result equals the SHA-256 of message1, message2 and
            // message3 concatenated, so swapping any two changes the hash.
            digest.update(messageInfo.getMessage1());
            digest.update(messageInfo.getMessage2());
            digest.update(messageInfo.getMessage3());
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 署名対象：記載事項（本籍除く）、本籍、写真の各ファイル。 */
    public static class MessageInfo {
        private final byte[] message1;
        private final byte[] message2;
        private final byte[] message3;

        public MessageInfo(byte[] message1, byte[] message2, byte[] message3) {
            this.message1 = message1;
            this.message2 = message2;
            this.message3 = message3;
        }

        public byte[] getMessage1() { return message1; }
        public byte[] getMessage2() { return message2; }
        public byte[] getMessage3() { return message3; }
    }

    /**
     * 電子署名ファイルのTLV：30 発行者名、31 主体者名、32 主体者鍵識別子、33 シリアル番号、34 予備、35 電子署名。
     */
    public static class CertificateInfo {
        private final Map<Integer, byte[]> tlv;

        public CertificateInfo(byte[] file) {
            // Parsed once here; the getters afterwards only look up tags.
            this.tlv = DriverLicenseController.parseTlv(file);
        }

        private String ascii(int tag) {
            byte[] value = tlv.get(tag);
            // Unlike DriverLicenseData.ascii, the value is not trimmed; a missing tag gives null.
            return value == null ? null : new String(value, java.nio.charset.StandardCharsets.US_ASCII);
        }

        public String getIssuerName() { return ascii(0x30); }
        public String getSubjectName() { return ascii(0x31); }
        /**
         * The byte getters return the stored value array itself, or null when the tag is absent.
         */
        public byte[] getSubjectKeyId() { return tlv.get(0x32); }
        public String getSerialNumber() { return ascii(0x33); }
        public String getRfu() { return ascii(0x34); }
        public byte[] getDigitalSignatureData() { return tlv.get(0x35); }
    }
}
