/*
 * Decodes one TLV file read from the card into named fields. The constructor parses the bytes once
 * with DriverLicenseController.parseTlv and keeps both the tag map and the original array. Each
 * getter then looks up a single tag and decodes its value as JIS X 0208 text (through EUC-JP) or
 * as US-ASCII, returning null when the tag is absent. No field changes after construction, and
 * getRaw hands out the stored array itself.
 */
package jp.co.renriza.image_dlc;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 記載事項（本籍除く、DF1/EF01）。文字はJIS X 0208、番号と年月日はJIS X 0201で記録される。
 */
public class DriverLicenseData {
    /**
     * Tag number to value bytes, as produced by parseTlv; the getters only read it.
     */
    private final Map<Integer, byte[]> tlv;
    private final byte[] raw;

    public DriverLicenseData(byte[] file) {
        this.raw = file;
        // Parsing happens here, once, so every getter sees the same map; raw stays unparsed
        // because the signature covers the file bytes exactly as read.
        this.tlv = DriverLicenseController.parseTlv(file);
    }

    /** 読み込んだファイルそのもの（電子署名の対象）。 */
    public byte[] getRaw() {
        return raw;
    }

    /** JIS X 0208 の2バイトコード列を文字列にする（EUC-JPの各バイトの最上位ビットを落とした形）。 */
    static String jisX0208(byte[] value) {
        // Setting the top bit of every byte turns each JIS X 0208 pair into its EUC-JP form, e.g.
        // 0x30 0x21 becomes 0xB0 0xA1, so the standard EUC-JP decoder can be used; because every
        // byte is shifted, the value must hold two-byte codes only.
        byte[] euc = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            euc[i] = (byte) (value[i] | 0x80);
        }
        // String.trim strips only characters up to U+0020, so an ideographic space (U+3000) used
        // as padding stays in the result.
        return new String(euc, Charset.forName("EUC-JP")).trim();
    }

    private String text(int tag) {
        byte[] value = tlv.get(tag);
        // An absent tag gives null; a present but empty value gives an empty string.
        return value == null ? null : jisX0208(value);
    }

    private String ascii(int tag) {
        byte[] value = tlv.get(tag);
        // Same null rule as text; numbers and dates are decoded as plain ASCII and trimmed of
        // padding spaces.
        return value == null ? null : new String(value, StandardCharsets.US_ASCII).trim();
    }

    public byte getJisx0208Number() {
        byte[] value = tlv.get(0x11);
        // Returns the first byte of tag 0x11, or 0 when the tag is missing or empty, so a stored 0
        // and a missing tag look the same to callers.
        return value == null || value.length == 0 ? 0 : value[0];
    }

    public String getName() { return text(0x12); }
    public String getNameToCall() { return text(0x13); }
    public String getCommonName() { return text(0x14); }
    public String getUnificationName() { return text(0x15); }
    public String getBirth() { return ascii(0x16); }
    public String getAddress() { return text(0x17); }
    public String getReferenceNumber() { return ascii(0x19); }
    public String getColorClassification() { return text(0x1A); }
    public String getConditions1() { return text(0x1C); }
    public String getConditions2() { return text(0x1D); }
    public String getConditions3() { return text(0x1E); }
    public String getConditions4() { return text(0x1F); }
    public String getPublicSafetyCommission() { return text(0x20); }
    public String getLicenseNumber() { return ascii(0x21); }
    /** 本籍（DF1/EF02 のタグ41）。 */
    public String getDomicile() { return text(0x41); }
    /**
     * Each getter from here down returns the trimmed ASCII value of the tag in its name (0x22 to
     * 0x3F), or null when that tag is not in the file.
     */
    public String getLicenseDate22() { return ascii(0x22); }
    public String getLicenseDate23() { return ascii(0x23); }
    public String getLicenseDate24() { return ascii(0x24); }
    public String getLicenseDate25() { return ascii(0x25); }
    public String getLicenseDate26() { return ascii(0x26); }
    public String getLicenseDate27() { return ascii(0x27); }
    public String getLicenseDate28() { return ascii(0x28); }
    public String getLicenseDate29() { return ascii(0x29); }
    public String getLicenseDate2A() { return ascii(0x2A); }
    public String getLicenseDate2B() { return ascii(0x2B); }
    public String getLicenseDate2C() { return ascii(0x2C); }
    public String getLicenseDate2D() { return ascii(0x2D); }
    public String getLicenseDate2E() { return ascii(0x2E); }
    public String getLicenseDate2F() { return ascii(0x2F); }
    public String getLicenseDate30() { return ascii(0x30); }
    public String getLicenseDate31() { return ascii(0x31); }
    public String getLicenseDate32() { return ascii(0x32); }
    public String getLicenseDate33() { return ascii(0x33); }
    public String getLicenseDate34() { return ascii(0x34); }
    public String getLicenseDate35() { return ascii(0x35); }
    public String getLicenseDate36() { return ascii(0x36); }
    public String getLicenseDate37() { return ascii(0x37); }
    public String getLicenseDate38() { return ascii(0x38); }
    public String getLicenseDate39() { return ascii(0x39); }
    public String getLicenseDate3A() { return ascii(0x3A); }
    public String getLicenseDate3B() { return ascii(0x3B); }
    public String getLicenseDate3C() { return ascii(0x3C); }
    public String getLicenseDate3D() { return ascii(0x3D); }
    public String getLicenseDate3E() { return ascii(0x3E); }
    public String getLicenseDate3F() { return ascii(0x3F); }
}
