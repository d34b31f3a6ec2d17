/*
 * Parses a common data file with parseTlv and keeps two parts: tag 45, decoded into CommonData,
 * and tag 46 as raw bytes. CommonData reads a 3-byte ASCII specification number and then two
 * 4-byte BCD dates from fixed offsets.
 */
package jp.co.renriza.image_dlc;

import java.util.Map;

/**
 * 共通データ要素（MF/EF01）。タグ45に仕様書バージョン・交付年月日・有効期限、タグ46にプレ発行データを持つ。
 */
public class CommonDataFile {
    /** 共通データ（タグ45） */
    public final CommonData commonData;
    private final byte[] preIssueData;

    public CommonDataFile(byte[] file) throws jp.co.renriza.f_jla_cmn.CardException {
        Map<Integer, byte[]> tlv = DriverLicenseController.parseTlv(file);
        byte[] common = tlv.get(0x45);
        // Tag 45 is required and must hold at least 11 bytes, 3 for the version and 4 for each
        // date, or INVALID_DATA is thrown; extra bytes are ignored.
        if (common == null || common.length < 11) {
            throw new jp.co.renriza.f_jla_cmn.CardException(DlcErrorCodes.INVALID_DATA);
        }
        this.commonData = new CommonData(common);
        byte[] preIssue = tlv.get(0x46);
        // A missing tag 46 becomes an empty array, never null.
        this.preIssueData = preIssue == null ? new byte[0] : preIssue;
    }

    /** プレ発行データ（製造者識別子・暗号関数識別子）。 */
    public byte[] getPreIssueData() {
        return preIssueData;
    }

    /** 仕様書バージョン番号（JIS X 0201 3バイト）、交付年月日・有効期限（BCD 4バイト YYYYMMDD）。 */
    public static class CommonData {
        private final String specificationNumber;
        private final String issueDate;
        private final String validDate;

        CommonData(byte[] value) {
            this.specificationNumber = new String(value, 0, 3, java.nio.charset.StandardCharsets.US_ASCII);
            this.issueDate = bcd(value, 3, 4);
            this.validDate = bcd(value, 7, 4);
        }

        /**
         * Prints each byte as two hex digits, so BCD digits come out unchanged: bytes 12 34 56 78
         * give "12345678".
         */
        private static String bcd(byte[] value, int offset, int length) {
            StringBuilder builder = new StringBuilder();
            for (int i = offset; i < offset + length; i++) {
                builder.append(String.format("%02X", value[i]));
            }
            return builder.toString();
        }

        public String getSpecificationNumber() {
            return specificationNumber;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public String getValidDate() {
            return validDate;
        }
    }
}
