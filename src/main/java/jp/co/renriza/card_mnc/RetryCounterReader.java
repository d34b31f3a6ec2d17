/*
 * Talks to the card's surface application over NFC with ISO 7816-4 APDUs. Both public operations
 * first select the application by AID and then its PIN file. readRetryCounter then sends VERIFY
 * without data to learn the remaining tries. readCardImage instead verifies the given number as
 * the PIN, reads the surface and certificate files, and has the card sign a random challenge.
 * Every exchange goes through transceive, which connects on demand, and unexpected statuses become
 * CardExceptions.
 */
package jp.co.renriza.card_mnc;

import android.nfc.tech.IsoDep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import jp.co.renriza.f_jla_cmn.CardException;

/**
 * 個人番号カード券面APへのAPDU送受信：暗証番号の残り試行回数の読み取りと、照合後の券面情報の読み取り。
 */
public class RetryCounterReader {
    /** 券面APのAID */
    static final byte[] AID_SURFACE_AP = {(byte) 0xD3, (byte) 0x92, 0x10, 0x00, 0x31, 0x00, 0x01, 0x01, 0x04, 0x02};
    /** 暗証番号A（個人番号）のEF */
    private static final int EF_PIN_A = 0x0013;
    /** 券面データのEF */
    private static final int EF_SURFACE = 0x0002;
    /** 券面データの署名と公開鍵のEF */
    private static final int EF_CERTIFICATE = 0x0003;

    /**
     * Single shared instance; the reader keeps no fields, so all state lives on the card and in
     * the IsoDep.
     */
    private static final RetryCounterReader INSTANCE = new RetryCounterReader();

    public static RetryCounterReader getInstance() {
        return INSTANCE;
    }

    private RetryCounterReader() {
    }

    /** 券面APの暗証番号の残り試行回数を読む。 */
    public int readRetryCounter(IsoDep dep) throws CardException {
        selectPin(dep);
        // Sends the VERIFY header only, with no Lc or data, so the status word carries the PIN
        // state.
        int sw = statusWord(transceive(dep, new byte[]{0x00, 0x20, 0x00, (byte) 0x80}));
        // 63Cx carries the tries left in its low nibble, e.g. 63C3 gives 3.
        if ((sw & 0xFFF0) == 0x63C0) {
            return sw & 0x0F;
        }
        // 6983 and 6984 are read as no tries left. Any other status, including 9000, throws
        // STATUS_ERROR with the status in hex.
        if (sw == 0x6983 || sw == 0x6984) {
            return 0;
        }
        throw new CardException(MncErrorCodes.STATUS_ERROR, String.format("%04X", sw));
    }

    /**
     * 個人番号を暗証番号として券面APを照合し、券面データ・顔写真・有効期限を読み、内部認証を行う。
     * 不一致は PIN_MISMATCH（詳細は残り回数）、ロックは PIN_LOCKED で通知する。
     */
    public CardImageResult readCardImage(IsoDep dep, String myNumber) throws CardException {
        selectPin(dep);
        byte[] pin = myNumber.getBytes(StandardCharsets.US_ASCII);
        // The command is the 5-byte VERIFY header with Lc set to the PIN length, followed by the
        // ASCII bytes; e.g. a 12-character number gives a 17-byte command.
        byte[] verify = new byte[5 + pin.length];
        System.arraycopy(new byte[]{0x00, 0x20, 0x00, (byte) 0x80, (byte) pin.length}, 0, verify, 0, 5);
        System.arraycopy(pin, 0, verify, 5, pin.length);
        int sw = statusWord(transceive(dep, verify));
        // Mismatch and lock are tested before check() so they surface as their own codes rather
        // than as STATUS_ERROR.
        if ((sw & 0xFFF0) == 0x63C0) {
            throw new CardException(MncErrorCodes.PIN_MISMATCH, String.valueOf(sw & 0x0F));
        }
        if (sw == 0x6983 || sw == 0x6984) {
            throw new CardException(MncErrorCodes.PIN_LOCKED);
        }
        check(verify, sw);

        CardDataParser parser = new CardDataParser();
        CardImageResult result = new CardImageResult();
        // Files are read only after a successful VERIFY; readEf selects each EF within the already
        // selected application.
        byte[] surface = readEf(dep, EF_SURFACE);
        result.setData1(surface);
        // The date is the value CardDataParser extracts for the DF25 length, decoded as ASCII.
        result.setExpirationDate(new String(parser.extractTlvValue(surface, CardDataParser.TlvLength.DF25), StandardCharsets.US_ASCII));
        parser.extractImage(surface, result);

        byte[] certificate = readEf(dep, EF_CERTIFICATE);
        result.setData2(certificate);
        // A fresh 32-byte challenge from SecureRandom on each call.
        byte[] message = new byte[32];
        new SecureRandom().nextBytes(message);
        // Header, Lc of 32, the challenge, and a trailing zero Le byte that asks for the full
        // response: 38 bytes.
        byte[] authenticate = new byte[5 + message.length + 1];
        System.arraycopy(new byte[]{0x00, (byte) 0x88, 0x00, (byte) 0x80, (byte) message.length}, 0, authenticate, 0, 5);
        System.arraycopy(message, 0, authenticate, 5, message.length);
        byte[] signed = transceive(dep, authenticate);
        check(authenticate, statusWord(signed));
        // Drops the two status bytes so only the signature remains; CardDataParser builds the key
        // from the certificate file as RSA.
        result.setInternalAuth(message, parser.createPublicKey(certificate, "RSA"), Arrays.copyOf(signed, signed.length - 2));
        return result;
    }

    private void selectPin(IsoDep dep) throws CardException {
        // SELECT by AID (P1 04) with no response data (P2 0C), then the PIN EF inside it.
        byte[] select = new byte[5 + AID_SURFACE_AP.length];
        System.arraycopy(new byte[]{0x00, (byte) 0xA4, 0x04, 0x0C, (byte) AID_SURFACE_AP.length}, 0, select, 0, 5);
        System.arraycopy(AID_SURFACE_AP, 0, select, 5, AID_SURFACE_AP.length);
        check(select, statusWord(transceive(dep, select)));
        selectEf(dep, EF_PIN_A);
    }

    private void selectEf(IsoDep dep, int fid) throws CardException {
        // SELECT by file ID, sending the two-byte ID big-endian, e.g. 0x0013 goes as 00 13.
        byte[] select = {0x00, (byte) 0xA4, 0x02, 0x0C, 0x02, (byte) (fid >> 8), (byte) fid};
        check(select, statusWord(transceive(dep, select)));
    }

    private byte[] readEf(IsoDep dep, int fid) throws CardException {
        selectEf(dep, fid);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        while (true) {
            // READ BINARY at the current length, with P1-P2 holding the offset and Le 00 asking
            // for up to 256 bytes.
            int offset = file.size();
            byte[] read = {0x00, (byte) 0xB0, (byte) (offset >> 8), (byte) offset, 0x00};
            byte[] response = transceive(dep, read);
            int sw = statusWord(response);
            // A 6B00 once data has been read means the offset passed the end of a file whose size
            // is a multiple of 256; at offset 0 the same status throws via check.
            if (sw == 0x6B00 && offset > 0) {
                break;
            }
            check(read, sw);
            file.write(response, 0, response.length - 2);
            // A short chunk ends the file: e.g. a 600-byte file arrives as 256, 256 and 88 bytes.
            if (response.length - 2 < 256) {
                break;
            }
        }
        return file.toByteArray();
    }

    private static byte[] transceive(IsoDep dep, byte[] command) throws CardException {
        try {
            if (!dep.isConnected()) {
                dep.connect();
            }
            byte[] response = dep.transceive(command);
            // A response needs at least the two status bytes, and a null or shorter one is
            // STATUS_ERROR.
            if (response == null || response.length < 2) {
                throw new CardException(MncErrorCodes.STATUS_ERROR);
            }
            return response;
        } catch (IOException | RuntimeException e) {
            // I/O failures and runtime exceptions from IsoDep, such as a lost tag, become
            // CONNECTION_ERROR with the message as detail.
            throw new CardException(MncErrorCodes.CONNECTION_ERROR, String.valueOf(e.getMessage()));
        }
    }

    private static int statusWord(byte[] response) {
        // The status word is the last two bytes, read big-endian and unsigned.
        return ((response[response.length - 2] & 0xff) << 8) | (response[response.length - 1] & 0xff);
    }

    private static void check(byte[] command, int sw) throws CardException {
        if (sw != 0x9000) {
            // The detail is the command's CLA and INS followed by the status, e.g. a failed SELECT
            // reports 00A4 and then the status.
            throw new CardException(MncErrorCodes.STATUS_ERROR, String.format("%02X%02X: %04X", command[0], command[1], sw));
        }
    }
}
