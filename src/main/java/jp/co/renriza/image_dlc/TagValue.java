/*
 * Splits one record into a 7-byte ASCII date, a length-prefixed name and the remaining value,
 * decoding the last two with DriverLicenseData.jisX0208.
 */
package jp.co.renriza.image_dlc;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 記載事項変更等の1件。変更年月日（JIS X 0201 7バイト）、公安委員会名の長さ（1バイト）、
 * 公安委員会名と変更内容（JIS X 0208）。
 */
public class TagValue {
    private final String changeDate;
    private final String name;
    private final String value;

    public TagValue(byte[] data) {
        this.changeDate = new String(data, 0, Math.min(7, data.length), StandardCharsets.US_ASCII);
        // Example: 20 bytes with data[7] = 4 give name bytes 8 to 11 and value bytes 12 to 19;
        // short input is clipped, so 5 bytes give a 5-character date and an empty name and value.
        int nameLength = data.length > 7 ? data[7] & 0xff : 0;
        int nameEnd = Math.min(data.length, 8 + nameLength);
        this.name = DriverLicenseData.jisX0208(Arrays.copyOfRange(data, Math.min(8, data.length), nameEnd));
        this.value = DriverLicenseData.jisX0208(Arrays.copyOfRange(data, nameEnd, data.length));
    }

    public String getChangeDate() {
        return changeDate;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
