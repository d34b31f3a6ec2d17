/*
 * Singleton that drives the card reader and runs fixed APDU sequences on a detected IsoDep. Reader
 * start and stop are forwarded to NfcCardReader through listener adapters. Each post method
 * selects the support AP by AID and then the PIN EF; the data reads also verify a four-digit PIN
 * before selecting and reading a data EF and extracting TLV values. Every failure in a sequence is
 * raised as the private CardError and caught in the post method, so the listener gets a result or
 * a TaggedValue, never an exception. Calls share no state beyond the IsoDep passed in.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb;

import android.app.Activity;
import android.nfc.tech.IsoDep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import jp.co.renriza.f_jla_cmn.CardException;
import jp.co.renriza.f_jla_cmn.CardReaderListener;
import jp.co.renriza.f_jla_cmn.NfcCardReader;
import jp.co.renriza.mnb.card.access.data.entity.mnb.CardTextInfo;
import jp.co.renriza.mnb.card.access.data.entity.mnb.RecordCounter;
import jp.co.renriza.mnb.card.access.data.entity.mnb.TaggedValue;
import jp.co.renriza.mnb.card.access.data.entity.mnb.Utf8Text;
import jp.co.renriza.mnb.card.access.usecase.card.NfcCardReaderListener;
import nfc.cardaccess.BasicInfoInputListener;
import nfc.cardaccess.MyNumberInputListener;

/**
 * 個人番号カードへのアクセス：リーダーモードの開始・終了（NfcCardReader に委ねる）と、
 * 券面事項入力補助APの暗証番号の残り試行回数・個人番号・基本4情報の読み取り。
 * 失敗は TaggedValue（ラベルがエラーコード、タグがステータスワードまたは残り回数）で通知する。
 */
public class MnbCardAccessManager {
    /** 券面事項入力補助AP */
    public static final int AP_SUPPORT = 2;
    /** カードとの通信に失敗 */
    public static final String CONNECTION_ERROR = "MNB-0001";
    /** カードが異常なステータスを返した */
    public static final String STATUS_ERROR = "MNB-0002";
    /** 暗証番号の形式が不正 */
    public static final String PIN_FORMAT_ERROR = "MNB-0003";
    /** 暗証番号が不一致（タグに残り回数） */
    public static final String PIN_MISMATCH = "MNB-0004";
    /** 暗証番号がロックされている */
    public static final String PIN_LOCKED = "MNB-0005";
    /** カードのデータが不正 */
    public static final String INVALID_DATA = "MNB-0006";

    /**
     * Sent as the data of the SELECT in selectPin; its length becomes that command's Lc byte.
     */
    static final byte[] AID_SUPPORT_AP = {(byte) 0xD3, (byte) 0x92, 0x10, 0x00, 0x31, 0x00, 0x01, 0x01, 0x04, 0x08};
    /**
     * File IDs for selectEf, sent there as two big-endian bytes.
     */
    private static final int EF_PIN = 0x0011;
    private static final int EF_MY_NUMBER = 0x0001;
    private static final int EF_BASIC_INFO = 0x0002;

    /**
     * Eager single instance; the private constructor prevents any other.
     */
    private static final MnbCardAccessManager INSTANCE = new MnbCardAccessManager();

    public static MnbCardAccessManager getInstance() {
        return INSTANCE;
    }

    private MnbCardAccessManager() {
    }

    /** リーダーモードを開始する。timeout ミリ秒でカードが検出されなければエラーを通知する。 */
    public void postCardFlowWithMode(Activity activity, int timeout, final NfcCardReaderListener listener) throws CardException {
        // The anonymous adapter forwards both reader callbacks unchanged to the caller's listener.
        NfcCardReader.getInstance().startReading(timeout, activity, new CardReaderListener() {
            @Override
            public void onNfcCardReaderSuccess(IsoDep isodep) {
                listener.onNfcCardReaderSuccess(isodep);
            }

            @Override
            public void onNfcCardReaderError(String status) {
                listener.onNfcCardReaderError(status);
            }
        });
    }

    /** リーダーモードを終了する。 */
    public void postCardFlow(Activity activity, final NfcCardReaderListener listener) throws CardException {
        // Stopping wires only the error path; the lambda passes any status to
        // onNfcCardReaderError.
        NfcCardReader.getInstance().stopReading(activity, status -> listener.onNfcCardReaderError(status));
    }

    /** 暗証番号の残り試行回数を読む。 */
    public void postAttemptRemain(IsoDep dep, int ap, AttemptRemainListener listener) {
        try {
            selectPin(dep);
            // VERIFY is sent with no data, and only its status word is used.
            int sw = statusWord(transceive(dep, new byte[]{0x00, 0x20, 0x00, (byte) 0x80}));
            RecordCounter counter = new RecordCounter();
            // 63C0 to 63CF set the count from the low nibble, e.g. 63C3 gives 3; 6983 and 6984 are
            // reported as success without setting a count; any other status, 9000 included,
            // becomes STATUS_ERROR.
            if ((sw & 0xFFF0) == 0x63C0) {
                counter.setCount(sw & 0x0F);
            } else if (sw != 0x6983 && sw != 0x6984) {
                throw new CardError(STATUS_ERROR, sw);
            }
            listener.onGetAttemptRemain(counter, null);
        } catch (CardError e) {
            listener.onGetAttemptRemain(null, e.entity);
        }
    }

    /** 暗証番号を照合して個人番号を読む。 */
    public void postCardInfoInputSupportMyNumber(IsoDep dep, String pin, MyNumberInputListener listener) {
        try {
            verify(dep, pin);
            // Reading starts only after verify returned without error; the number is the value of
            // tag 0x10 in the EF read.
            byte[] value = tlvValue(readEf(dep, EF_MY_NUMBER), 0x10);
            listener.onGetCardInfoInputSupportMyNumber(new Utf8Text(value), null);
        } catch (CardError e) {
            listener.onGetCardInfoInputSupportMyNumber(null, e.entity);
        } catch (UnsupportedEncodingException e) {
            listener.onGetCardInfoInputSupportMyNumber(null, new TaggedValue(INVALID_DATA, null, -1));
        }
    }

    /** 暗証番号を照合して基本4情報（氏名・生年月日・住所・性別）を読む。 */
    public void postCardInfoInputSupportBasicInfo(IsoDep dep, String pin, BasicInfoInputListener listener) {
        try {
            verify(dep, pin);
            byte[] file = readEf(dep, EF_BASIC_INFO);
            // Tags are passed in the order DF22, DF24, DF23, DF25; any missing tag raises
            // INVALID_DATA, so no partial result is delivered.
            listener.onGetCardInfoInputSupportBasicInfo(new CardTextInfo(tlvValue(file, 0xDF22), tlvValue(file, 0xDF24),
                    tlvValue(file, 0xDF23), tlvValue(file, 0xDF25)), null);
        } catch (CardError e) {
            listener.onGetCardInfoInputSupportBasicInfo(null, e.entity);
        } catch (UnsupportedEncodingException e) {
            listener.onGetCardInfoInputSupportBasicInfo(null, new TaggedValue(INVALID_DATA, null, -1));
        }
    }

    /** 失敗を通知する TaggedValue を運ぶ。 */
    private static final class CardError extends Exception {
        /**
         * Handed whole to the listener; the middle TaggedValue argument is always null here.
         */
        final TaggedValue entity;

        CardError(String label, int tag) {
            this.entity = new TaggedValue(label, null, tag);
        }
    }

    private void verify(IsoDep dep, String pin) throws CardError {
        // Only exactly four ASCII digits pass; null, "123" or "12a4" fail before any command is
        // sent.
        if (pin == null || !pin.matches("[0-9]{4}")) {
            throw new CardError(PIN_FORMAT_ERROR, -1);
        }
        selectPin(dep);
        byte[] digits = pin.getBytes(StandardCharsets.US_ASCII);
        // Example: PIN "1234" gives 00 20 00 80 04 31 32 33 34, the digits' ASCII codes following
        // the length byte.
        byte[] command = new byte[5 + digits.length];
        System.arraycopy(new byte[]{0x00, 0x20, 0x00, (byte) 0x80, (byte) digits.length}, 0, command, 0, 5);
        System.arraycopy(digits, 0, command, 5, digits.length);
        int sw = statusWord(transceive(dep, command));
        // A mismatch reports the remaining count as the tag, e.g. 63C1 gives PIN_MISMATCH with 1;
        // a lock uses tag 0.
        if ((sw & 0xFFF0) == 0x63C0) {
            throw new CardError(PIN_MISMATCH, sw & 0x0F);
        }
        if (sw == 0x6983 || sw == 0x6984) {
            throw new CardError(PIN_LOCKED, 0);
        }
        // Any other status except 9000 ends as STATUS_ERROR with that status word.
        check(sw);
    }

    private void selectPin(IsoDep dep) throws CardError {
        byte[] select = new byte[5 + AID_SUPPORT_AP.length];
        // SELECT with P1 04 selects by AID; the PIN EF is selected right after, so the AP select
        // must succeed first.
        System.arraycopy(new byte[]{0x00, (byte) 0xA4, 0x04, 0x0C, (byte) AID_SUPPORT_AP.length}, 0, select, 0, 5);
        System.arraycopy(AID_SUPPORT_AP, 0, select, 5, AID_SUPPORT_AP.length);
        check(statusWord(transceive(dep, select)));
        selectEf(dep, EF_PIN);
    }

    private void selectEf(IsoDep dep, int fid) throws CardError {
        // Example: fid 0x0002 gives 00 A4 02 0C 02 00 02.
        check(statusWord(transceive(dep, new byte[]{0x00, (byte) 0xA4, 0x02, 0x0C, 0x02, (byte) (fid >> 8), (byte) fid})));
    }

    private byte[] readEf(IsoDep dep, int fid) throws CardError {
        selectEf(dep, fid);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        while (true) {
            int offset = file.size();
            // Each READ BINARY uses Le 00, with the number of bytes gathered so far as the offset
            // in P1 and P2.
            byte[] response = transceive(dep, new byte[]{0x00, (byte) 0xB0, (byte) (offset >> 8), (byte) offset, 0x00});
            int sw = statusWord(response);
            // 6B00 after at least one chunk marks the end; at offset 0 it falls through to check
            // and becomes STATUS_ERROR.
            if (sw == 0x6B00 && offset > 0) {
                break;
            }
            check(sw);
            file.write(response, 0, response.length - 2);
            // A chunk shorter than 256 bytes is the last one; e.g. a 300-byte file reads 256 and
            // then 44 bytes, while an exact multiple of 256 ends on a shorter or empty chunk or on
            // 6B00.
            if (response.length - 2 < 256) {
                break;
            }
        }
        return file.toByteArray();
    }

    /** ファイルの中から、1バイトまたは2バイト（DFxx）のタグの値を探す。 */
    private static byte[] tlvValue(byte[] file, int tag) throws CardError {
        // Scans the file as a flat TLV sequence from the start and returns the first match.
        int i = 0;
        while (i < file.length) {
            int t = file[i++] & 0xff;
            // A first byte whose low five bits are all set takes one more tag byte, e.g. DF 22
            // becomes 0xDF22.
            if ((t & 0x1F) == 0x1F && i < file.length) {
                t = (t << 8) | (file[i++] & 0xff);
            }
            if (i >= file.length) {
                break;
            }
            int length = file[i++] & 0xff;
            // Lengths 81 nn and 82 nn nn carry the length in the next one or two bytes, e.g. 82 01
            // 2C means 300.
            if (length == 0x81) {
                length = file[i++] & 0xff;
            } else if (length == 0x82) {
                length = ((file[i] & 0xff) << 8) | (file[i + 1] & 0xff);
                i += 2;
            }
            if (t == tag) {
                // The value is clipped at the file end if its length runs past it.
                return Arrays.copyOfRange(file, i, Math.min(file.length, i + length));
            }
            // 構造化タグ（FF xx）の中へ入る
            if ((t & 0xFF00) != 0xFF00) {
                // Any other tag is skipped whole; e.g. in DF 22 03 41 42 43, a search for 0x10
                // jumps over the three value bytes.
                i += length;
            }
        }
        // Reaching the end without a match means the expected field is missing.
        throw new CardError(INVALID_DATA, -1);
    }

    private static byte[] transceive(IsoDep dep, byte[] command) throws CardError {
        try {
            // Connects on demand, so callers need not connect before the first command.
            if (!dep.isConnected()) {
                dep.connect();
            }
            byte[] response = dep.transceive(command);
            // A reply too short for a status word counts as a status error, which also lets
            // statusWord always read two bytes; CardError is checked, so the catch below does not
            // touch it.
            if (response == null || response.length < 2) {
                throw new CardError(STATUS_ERROR, -1);
            }
            return response;
        } catch (IOException | RuntimeException e) {
            // I/O and runtime failures both become CONNECTION_ERROR with tag -1.
            throw new CardError(CONNECTION_ERROR, -1);
        }
    }

    private static int statusWord(byte[] response) {
        // Big-endian from the last two bytes, e.g. a reply ending 90 00 gives 0x9000.
        return ((response[response.length - 2] & 0xff) << 8) | (response[response.length - 1] & 0xff);
    }

    private static void check(int sw) throws CardError {
        if (sw != 0x9000) {
            throw new CardError(STATUS_ERROR, sw);
        }
    }
}
