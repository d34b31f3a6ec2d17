/*
 * Reads the authentication certificate from a card over an NFC IsoDep link and returns its bytes
 * together with its serial number and expiry date. readAuthCertificate runs a fixed order on the
 * connection held by JpkiUseCaseBase: check a 4-character PIN, connect with the configured
 * timeout, select the application, verify the PIN, send two Base24-encoded path commands, then
 * read and parse the certificate. Each step must succeed before the next one runs, and a failure
 * at any step ends the call with a CardResponseException.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb.jpki;

import android.content.Context;
import android.nfc.tech.IsoDep;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

import javax.security.cert.X509Certificate;

import jp.co.renriza.mnb.card.access.data.entity.mnb.AuthReadRecord;
import jp.co.renriza.mnb.card.access.data.entity.mnb.DatedRecord;
import jp.co.renriza.mnb.card.access.exception.CardAccessException;
import jp.co.renriza.mnb.card.access.exception.CardResponseException;
import jp.co.renriza.mnb.card.access.usecase.mnb.ApduCommand;
import jp.co.renriza.mnb.card.access.usecase.mnb.ApduResponse;
import jp.co.renriza.mnb.card.access.util.Base24Codec;
import resources.StringKeys;
import config.TimeoutConfig;

public class AuthCertificateReader extends JpkiUseCaseBase {
    /**
     * Must be sent before PIN verification so that the later commands reach this application; the
     * same strings appear in the select command of the signing use cases.
     */
    private static final ApduCommand selectAppApdu = new ApduCommand(
            false,
            "1KAI3EALG4",
            "KB057NM3KC",
            "3BABNKCM9K",
            "6H9NF8GNL4",
            "3D34KNA0C2",
            "D3D91KD0D0",
            "37J83JCHK4",
            "1KAI3EALG4",
            "H6K7D064G0",
            "E64GEFN9KE",
            "1KAI3EALG4",
            "1KAI3EALG4",
            "1KAI3EALG4",
            "E64GEFN9KE"
    );

    /**
     * The PIN is attached as data by sendUtf8Command, so the card checks it before any certificate
     * data is requested.
     */
    private static final ApduCommand pinVerifyApdu = new ApduCommand(
            false,
            "1KAI3EALG4",
            "EK8GJF33DC",
            "1KAI3EALG4",
            "FE0NJ5G1FC"
    );

    /**
     * Encoded to raw command bytes with Base24Codec and sent before the parent-path command; only
     * its status is checked and its response data is dropped.
     */
    private static final String[] authCertPath = {
            "1KAI3EALG4",
            "KB057NM3KC",
            "2FMF1HBM10",
            "6H9NF8GNL4",
            "2FMF1HBM10",
            "1KAI3EALG4",
            "5LM2H5FNC8"
    };
    /**
     * The response to this command carries the length header that decides how many certificate
     * bytes are read.
     */
    private static final String[] authCertParentPath = {
            "1KAI3EALG4",
            "17NAJI461C",
            "1KAI3EALG4",
            "1KAI3EALG4",
            "3BABNKCM9K"
    };

    public AuthCertificateReader(Context context) {
        this.context = context;
    }

    /** 認証用証明書を読み取る */
    public DatedRecord readAuthCertificate(String pin, IsoDep isoDep) throws CardResponseException {
        // Checked first because every later error message is looked up through context.getString;
        // this error uses a fixed key string instead.
        if (context == null) {
            throw new CardResponseException("M.ERR.COM.5", -1, null);
        }

        // 1) 入力チェック（PIN4桁）
        if (pin == null || pin.isEmpty() || pin.length() != 4) {
            // Only the length is checked, so any four characters are accepted and sent to the
            // card.
            throw new CardResponseException(this.context.getString(StringKeys.MessageKey.authCertPinInvalid), -1, null);
        }

        // 2) 接続設定
        try {
            // Any exception from these three setup steps is reported as cardConnectionFailed with
            // status -1, and the original cause is not passed on.
            setIsoDep(isoDep);
            getIsoDep().setTimeout(Integer.valueOf(TimeoutConfig.CORD_COMMAND_TIMEOUT_MILLS.getValue()));
            connectIsoDep(); // 失敗時は例外スロー
        } catch (Exception e) {
            throw new CardResponseException(this.context.getString(StringKeys.MessageKey.cardConnectionFailed), -1, null);
        }

        // 3) AP選択
        try {
            // The null argument sends the select with no extra data; only a CardAccessException is
            // mapped to the select error.
            transceiveCommand(selectAppApdu, null);
        } catch (CardAccessException e) {
            throw new CardResponseException(
                    getErrorMessage(0x04, 0x04), -1, null
            );
        }

        // 4) PIN照合
        sendUtf8Command(pin, pinVerifyApdu, 0x04);

        // 5) authCertPath のコマンド送信
        transceiveChecked(Base24Codec.encodeToBytes(authCertPath), 0x04);

        // 6) authCertParentPath の応答データから先頭2バイトを除去
        ApduResponse response = transceiveChecked(Base24Codec.encodeToBytes(authCertParentPath), 0x04);
        // copy starts at index 2 of the response data; a 6-byte response yields 4 bytes.
        byte[] copy = Arrays.copyOfRange(response.getData(), 2, response.getData().length);

        try {
            // A null result, meaning no length could be taken, becomes authCertReadFailed.
            String hexLen = readLengthHex(copy);  // 先頭に存在する長さ（Hex）を読む
            if (hexLen == null) {
                throw new CardResponseException(this.context.getString(StringKeys.MessageKey.authCertReadFailed), -1, null);
            }

            // Worked example: hexLen "03F0" parses to 1008, so len is 1012; a non-hex string
            // throws NumberFormatException, which the catch below reports as a read failure.
            int offset = 4;

            // X.509証明書のバイト長＝値長＋4バイト
            int len = Integer.parseInt(hexLen, 16) + offset;

            // 証明書本体の読み出し
            AuthReadRecord certFrame = new AuthReadRecord(readCertificateBytes(hexLen, len, 0x04), len);

            // 証明書パース（有効期限とシリアルの取得）
            X509Certificate parsed = parseCertificate(certFrame.getData());
            // The serial number and expiry date come from the parsed certificate, while the
            // returned record holds the raw bytes from certFrame.
            BigInteger serial = parsed.getSerialNumber();
            Date notAfter = parsed.getNotAfter();

            // 結果返却
            return new DatedRecord(certFrame.getData(), serial, notAfter);

        } catch (Exception e) {
            // X.509パース失敗・長さ不整合など
            throw new CardResponseException(this.context.getString(StringKeys.MessageKey.authCertReadFailed), -1, null);
        }
    }
}
