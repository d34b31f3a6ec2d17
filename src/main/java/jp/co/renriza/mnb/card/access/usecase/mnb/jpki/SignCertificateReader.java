/*
 * Reads the signing certificate from a card over an NFC IsoDep link after verifying a 6 to 16
 * character password, and returns its bytes with its serial number and expiry date.
 * readSignCertificate works on the connection held by JpkiUseCaseBase. It sends a Base24-encoded
 * select, the password, a CA path command and the signing-certificate path command, then reads the
 * length header, the certificate bytes and parses them. Each command must succeed before the next
 * one runs.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb.jpki;

import android.content.Context;
import android.nfc.tech.IsoDep;

import java.util.Arrays;

import javax.security.cert.X509Certificate;

import jp.co.renriza.mnb.card.access.data.entity.mnb.DatedDataRecord;
import jp.co.renriza.mnb.card.access.data.entity.mnb.ReadRecord;
import jp.co.renriza.mnb.card.access.exception.CardResponseException;
import jp.co.renriza.mnb.card.access.usecase.mnb.ApduCommand;
import jp.co.renriza.mnb.card.access.usecase.mnb.ApduResponse;
import jp.co.renriza.mnb.card.access.util.Base24Codec;
import resources.StringKeys;
import config.TimeoutConfig;

public class SignCertificateReader extends JpkiUseCaseBase {
    /**
     * Sent as raw bytes through transceiveChecked, not as an ApduCommand, so a failing status is
     * raised with the same code as the later steps.
     */
    private static final String[] certSelectPath = {
            "1KAI3EALG4",
            "KB057NM3KC",
            "3BABNKCM9K",
            "6H9NF8GNL4",
            "5LM2H5FNC8",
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
    };
    /**
     * The password is attached by sendUtf8Command after the select has succeeded.
     */
    private static final ApduCommand pinVerifyApdu = new ApduCommand(
            false,
            "1KAI3EALG4",
            "EK8GJF33DC",
            "1KAI3EALG4",
            "4J6J4A5E4I"
    );
    /**
     * Sent only for its status; its response data is discarded.
     */
    private static final String[] caCertPath = {
            "1KAI3EALG4",
            "KB057NM3KC",
            "2FMF1HBM10",
            "6H9NF8GNL4",
            "2FMF1HBM10",
            "1KAI3EALG4",
            "E64GEFN9KE"
    };
    /**
     * Holds the same entries as AuthCertificateReader's parent path; its response carries the
     * length header.
     */
    private static final String[] signCertPath = {
            "1KAI3EALG4",
            "17NAJI461C",
            "1KAI3EALG4",
            "1KAI3EALG4",
            "3BABNKCM9K"
    };

    public SignCertificateReader(Context context) {
        this.context = context;

    }

    public DatedDataRecord readSignCertificate(String password, IsoDep isoDep) throws CardResponseException {
        String readErrorKey = "M.ERR.F_JLA_JPK_01.5";
        // The checks run in order (context, then password length 6 to 16) before any card I/O.
        if (this.context == null) {
            throw new CardResponseException("M.ERR.COM.5", -1, null);
        } else if (password == null || password.isEmpty() || password.length() < 6 || password.length() > 16) {
            throw new CardResponseException(this.context.getString(StringKeys.MessageKey.signCertPasswordInvalid), -1, null);
        } else {
            try {
                // Any exception during connection setup is reported as cardConnectionFailed with
                // status -1.
                setIsoDep(isoDep);
                getIsoDep().setTimeout(Integer.valueOf(TimeoutConfig.CORD_COMMAND_TIMEOUT_MILLS.getValue()));
                connectIsoDep();
            } catch (Exception e) {
                throw new CardResponseException(this.context.getString(StringKeys.MessageKey.cardConnectionFailed), -1, null);
            }
            // The order must be select, password, CA path, then signing path, because each command
            // relies on the state left by the one before.
            transceiveChecked(Base24Codec.encodeToBytes(certSelectPath), 1);
            sendUtf8Command(password, this.pinVerifyApdu, 1);
            transceiveChecked(Base24Codec.encodeToBytes(caCertPath), 1);
            ApduResponse response = transceiveChecked(Base24Codec.encodeToBytes(signCertPath), 1);
            // The first two bytes of the response are skipped before the length is read.
            byte[] payload = Arrays.copyOfRange(response.getData(), 2, response.getData().length);
            try {
                String lengthHex = readLengthHex(payload);
                if (lengthHex == null) {
                    throw new CardResponseException(readErrorKey, -1, null);
                }
                // Worked example: lengthHex "01A0" gives 416 + 4 = 420 bytes to read; a non-hex
                // value throws and becomes readErrorKey.
                int certLength = Integer.parseInt(lengthHex, 16) + 4;
                ReadRecord readRecord = new ReadRecord(readCertificateBytes(lengthHex, certLength, 1), certLength);
                X509Certificate certificate = parseCertificate(readRecord.getData());
                // The returned record keeps the raw bytes read from the card, and the serial
                // number and expiry date are taken from the parsed form.
                return new DatedDataRecord(readRecord.getData(), certificate.getSerialNumber(), certificate.getNotAfter());
            } catch (Exception e) {
                throw new CardResponseException(readErrorKey, -1, null);
            }
        }
    }
}
