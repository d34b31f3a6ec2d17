/*
 * Reads a driving licence IC card over NFC. Each public read selects the master file, or a DF by
 * AID, then selects an EF inside it and reads the whole EF with repeated READ BINARY. It then
 * wraps the bytes or parses them, mostly with parseTlv. PINs are checked with VERIFY, and retry
 * counts are read with VERIFY without data. Every command goes through transceive, and check turns
 * any status other than 9000 into a CardException.
 */
package jp.co.renriza.image_dlc;

import android.nfc.tech.IsoDep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.renriza.f_jla_cmn.CardException;

/**
 * 運転免許証ICカードへのAPDU送受信（ISO/IEC 7816-4 の SELECT FILE・READ BINARY・VERIFY）と、
 * 読み込んだファイルの解析。
 */
public class DriverLicenseController {
    /** DF1（記載事項）のAID */
    static final byte[] AID_DF1 = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x31, 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** DF2（写真）のAID */
    static final byte[] AID_DF2 = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x31, 0x02, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Key references sent as P2 of VERIFY for PIN 1 and PIN 2.
     */
    private static final int PIN1 = 0x81;
    private static final int PIN2 = 0x82;
    private static final int SW_OK = 0x9000;

    /**
     * One shared instance that holds no fields, so card state exists only in the IsoDep session.
     */
    private static final DriverLicenseController INSTANCE = new DriverLicenseController();

    public static DriverLicenseController getInstance() {
        return INSTANCE;
    }

    private DriverLicenseController() {
    }

    /** 暗証番号設定状態（MF/EF02 のタグC1）を確認する。 */
    public boolean isPinSet(IsoDep dep) throws CardException {
        // Reads MF EF 2F02 and returns true only when tag C1 exists and its first byte is 01, so a
        // missing tag or an empty value counts as not set.
        byte[] value = parseTlv(readEf(dep, null, 0x2F02)).get(0xC1);
        return value != null && value.length > 0 && value[0] == 0x01;
    }

    /** 暗証番号1・2の残り試行回数を読む（データなしのVERIFY）。 */
    public RetryCounterInfo readRetryCounterInfo(IsoDep dep) throws CardException {
        selectMf(dep);
        // Selects the MF, then queries PIN 1 and PIN 2 in that order.
        return new RetryCounterInfo(retryCount(dep, PIN1), retryCount(dep, PIN2));
    }

    /** 共通データ要素（MF/EF01）を読む。 */
    public CardCommonData readCardCommonData(IsoDep dep) throws CardException {
        return new CardCommonData(readEf(dep, null, 0x2F01));
    }

    /**
     * 暗証番号1・2を照合する。両方を照合し、照合後の残り試行回数を返す。
     */
    public DriverLicenseRetryCounterResult verifyPin(IsoDep dep, String pin1, String pin2) throws CardException {
        // Both PINs are format-checked before any command is sent, so a bad format never uses up a
        // try.
        if (!isPin(pin1) || !isPin(pin2)) {
            throw new CardException(DlcErrorCodes.PIN_FORMAT_ERROR);
        }
        selectMf(dep);
        // Both PINs are verified even if PIN 1 fails. A wrong PIN returns false instead of
        // throwing, and the counts are read after both attempts.
        boolean pin1Matched = verify(dep, PIN1, pin1);
        boolean pin2Matched = verify(dep, PIN2, pin2);
        return new DriverLicenseRetryCounterResult(pin1Matched, pin2Matched, retryCount(dep, PIN1), retryCount(dep, PIN2));
    }

    /** 記載事項（本籍除く、DF1/EF01）を読む。暗証番号1の照合後に読める。 */
    public DriverLicenseData readDriverLicenseData(IsoDep dep) throws CardException {
        return new DriverLicenseData(readEf(dep, AID_DF1, 0x0001));
    }

    /** 記載事項（本籍、DF1/EF02）を読む。暗証番号2の照合後に読める。 */
    public DriverLicenseData readDomicileData(IsoDep dep) throws CardException {
        return new DriverLicenseData(readEf(dep, AID_DF1, 0x0002));
    }

    /** 記載事項変更等（DF1/EF04）を、タグごとに読む。 */
    public Map<Byte, TagValue> readAdditionalData(IsoDep dep) throws CardException {
        Map<Byte, TagValue> map = new LinkedHashMap<>();
        for (Map.Entry<Integer, byte[]> entry : parseTlv(readEf(dep, AID_DF1, 0x0004)).entrySet()) {
            // Keys are the TLV tags cast to byte, kept in file order by the LinkedHashMap.
            map.put((byte) (int) entry.getKey(), new TagValue(entry.getValue()));
        }
        return map;
    }

    /** 写真（DF2/EF01 のタグ5F40、JPEG2000）を読み、JPEGに変換する。 */
    public FaceImage readFaceImage(IsoDep dep) throws CardException {
        // Only tag 5F40 of DF2 EF01 is used, and if it is missing, INVALID_DATA is thrown before
        // any conversion.
        byte[] image = parseTlv(readEf(dep, AID_DF2, 0x0001)).get(0x5F40);
        if (image == null) {
            throw new CardException(DlcErrorCodes.INVALID_DATA);
        }
        // FaceImage receives both the card's bytes and BmpToJpegConverter's output.
        return new FaceImage(image, new BmpToJpegConverter().convertToJpeg(image));
    }

    /** 電子署名（DF1/EF06）を読む。 */
    public SignatureInfo readSignatureInfo(IsoDep dep, SignatureInfo.MessageInfo messageInfo) throws CardException {
        return new SignatureInfo(messageInfo, new SignatureInfo.CertificateInfo(readEf(dep, AID_DF1, 0x0006)));
    }

    private static boolean isPin(String pin) {
        // Exactly four ASCII digits; null, spaces or full-width digits fail.
        return pin != null && pin.matches("[0-9]{4}");
    }

    private void selectMf(IsoDep dep) throws CardException {
        // SELECT with P1 and P2 zero and no data field, which selects the MF.
        check(transceive(dep, new byte[]{0x00, (byte) 0xA4, 0x00, 0x00}));
    }

    private byte[] readEf(IsoDep dep, byte[] aid, int fid) throws CardException {
        // A null AID means the EF lives under the MF; otherwise the DF is selected by name first.
        if (aid == null) {
            selectMf(dep);
        } else {
            byte[] select = new byte[5 + aid.length];
            System.arraycopy(new byte[]{0x00, (byte) 0xA4, 0x04, 0x0C, (byte) aid.length}, 0, select, 0, 5);
            System.arraycopy(aid, 0, select, 5, aid.length);
            check(transceive(dep, select));
        }
        // Then the EF by its two-byte ID, e.g. 0x2F01 goes as 2F 01.
        check(transceive(dep, new byte[]{0x00, (byte) 0xA4, 0x02, 0x0C, 0x02, (byte) (fid >> 8), (byte) fid}));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        while (true) {
            // Each READ BINARY reads from the current length with Le 00, for up to 256 bytes.
            int offset = file.size();
            byte[] response = transceive(dep, new byte[]{0x00, (byte) 0xB0, (byte) (offset >> 8), (byte) offset, 0x00});
            int sw = statusWord(response);
            // A 6B00 after some data means reading passed the end of a file whose size is a
            // multiple of 256; e.g. a 512-byte file takes three reads, and the last one ends here.
            if (sw == 0x6B00 && offset > 0) {
                break;
            }
            byte[] data = check(response);
            file.write(data, 0, data.length);
            // A chunk under 256 bytes is the last one.
            if (data.length < 256) {
                break;
            }
        }
        return file.toByteArray();
    }

    private int retryCount(IsoDep dep, int reference) throws CardException {
        int sw = statusWord(transceive(dep, new byte[]{0x00, 0x20, 0x00, (byte) reference}));
        // 63Cx holds the tries left in its low nibble, e.g. 63C2 gives 2, while 6983 and 6984
        // count as 0.
        if ((sw & 0xFFF0) == 0x63C0) {
            return sw & 0x0F;
        }
        if (sw == 0x6983 || sw == 0x6984) {
            return 0;
        }
        // Any other status, including 9000, throws STATUS_ERROR with the status in hex.
        throw new CardException(DlcErrorCodes.STATUS_ERROR, String.format("%04X", sw));
    }

    private boolean verify(IsoDep dep, int reference, String pin) throws CardException {
        byte[] digits = pin.getBytes(StandardCharsets.US_ASCII);
        // VERIFY header with P2 as the key reference and Lc 4, then the four ASCII digits: 9 bytes
        // in all.
        byte[] command = new byte[5 + digits.length];
        System.arraycopy(new byte[]{0x00, 0x20, 0x00, (byte) reference, (byte) digits.length}, 0, command, 0, 5);
        System.arraycopy(digits, 0, command, 5, digits.length);
        int sw = statusWord(transceive(dep, command));
        if (sw == SW_OK) {
            return true;
        }
        // A wrong or blocked PIN is an ordinary false result, and only other statuses throw.
        if ((sw & 0xFFF0) == 0x63C0 || sw == 0x6983 || sw == 0x6984) {
            return false;
        }
        throw new CardException(DlcErrorCodes.STATUS_ERROR, String.format("%04X", sw));
    }

    private static byte[] transceive(IsoDep dep, byte[] command) throws CardException {
        // Checked here so every public method reports a missing IsoDep as ISODEP_NULL rather than
        // failing on a null call.
        if (dep == null) {
            throw new CardException(DlcErrorCodes.ISODEP_NULL);
        }
        try {
            if (!dep.isConnected()) {
                // Connects on first use and reuses the open connection afterwards.
                dep.connect();
            }
            byte[] response = dep.transceive(command);
            if (response == null || response.length < 2) {
                throw new CardException(DlcErrorCodes.STATUS_ERROR);
            }
            return response;
        } catch (IOException | IllegalStateException | SecurityException e) {
            // IOException, IllegalStateException and SecurityException from IsoDep become
            // CONNECTION_ERROR with the message as detail.
            throw new CardException(DlcErrorCodes.CONNECTION_ERROR, String.valueOf(e.getMessage()));
        }
    }

    private static int statusWord(byte[] response) {
        // Big-endian unsigned value of the last two bytes; transceive has already ensured there
        // are at least two.
        return ((response[response.length - 2] & 0xff) << 8) | (response[response.length - 1] & 0xff);
    }

    private static byte[] check(byte[] response) throws CardException {
        int sw = statusWord(response);
        if (sw != SW_OK) {
            throw new CardException(DlcErrorCodes.STATUS_ERROR, String.format("%04X", sw));
        }
        // Returns the response without its status word.
        return Arrays.copyOf(response, response.length - 2);
    }

    /**
     * BER-TLV を読む。タグは1バイト（上位2ビットが00以外で下位5ビットが1Fなら2バイト）、長さは1バイトか 81/82 に続く1・2バイト。
     * 00 か FF のタグ（未使用領域）で終わる。
     */
    static Map<Integer, byte[]> parseTlv(byte[] data) {
        // A repeated tag replaces the earlier value but keeps its first position in the map.
        Map<Integer, byte[]> map = new LinkedHashMap<>();
        int i = 0;
        while (i < data.length) {
            int tag = data[i++] & 0xff;
            // A tag of 00 or FF stops parsing, so anything after padding is ignored.
            if (tag == 0x00 || tag == 0xFF) {
                break;
            }
            // Two-byte tag example: 5F 40 gives 0x5F40 because 5F has low bits 1F and nonzero high
            // bits, while 45 stays a one-byte tag.
            if ((tag & 0x1F) == 0x1F && (tag & 0xC0) != 0 && i < data.length) {
                tag = (tag << 8) | (data[i++] & 0xff);
            }
            // A tag with no length byte after it ends parsing without an entry.
            if (i >= data.length) {
                break;
            }
            int length = data[i++] & 0xff;
            // 81 nn gives a length of nn, and 82 hh ll gives hhll, e.g. 82 01 00 is 256. If the
            // extra bytes are missing, the 81 or 82 byte itself is taken as the length.
            if (length == 0x81 && i < data.length) {
                length = data[i++] & 0xff;
            } else if (length == 0x82 && i + 1 < data.length) {
                length = ((data[i] & 0xff) << 8) | (data[i + 1] & 0xff);
                i += 2;
            }
            // A length that runs past the data is clipped to what remains, so a truncated last
            // value is kept short rather than rejected.
            int end = Math.min(data.length, i + length);
            map.put(tag, Arrays.copyOfRange(data, i, end));
            i = end;
        }
        return map;
    }
}
