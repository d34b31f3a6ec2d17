/*
 * Signs caller data with the key behind a 6 to 16 character password by sending a SHA-256
 * DigestInfo to the card in one command. signDigestWithPin6 checks context, data and password
 * length, connects, selects the application and verifies the password. It then builds header ||
 * DigestInfo || 0x00 and returns the response data as the signature. It mirrors the 4-character
 * PIN version, but uses its own verify command, the P2 value 0x9A and its own message keys.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb.jpki;

import android.content.Context;
import android.nfc.tech.IsoDep;

import jp.co.renriza.mnb.card.access.data.entity.mnb.RawBytes;
import jp.co.renriza.mnb.card.access.exception.CardAccessException;
import jp.co.renriza.mnb.card.access.exception.CardResponseException;
import jp.co.renriza.mnb.card.access.usecase.mnb.ApduCommand;
import jp.co.renriza.mnb.card.access.usecase.mnb.ApduResponse;
import jp.co.renriza.mnb.card.access.usecase.mnb.BaseApduUseCase;
import jp.co.renriza.mnb.card.access.usecase.mnb.Sha256Hasher;
import resources.StringKeys;
import config.TimeoutConfig;

public class DigestSignWithPin6UseCase extends BaseApduUseCase {
    /**
     * Must be sent before password verification so the password is checked against this
     * application.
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
     * Differs from the 4-character PIN verify command only in its last element; the same command
     * is used by SignCertificateReader and VerifyPinUseCase.
     */
    private static final ApduCommand pinVerifyApdu = new ApduCommand(
            false,
            "1KAI3EALG4",
            "EK8GJF33DC",
            "1KAI3EALG4",
            "4J6J4A5E4I"
    );

    // 0x2A = Perform Security Operation, P1P2=00 9A
    private static final byte[] signCommandHeader = { (byte)0x80, 0x2A, 0x00, (byte)0x9A, 0x33 };

    // RSA PKCS#1 v1.5 の DigestInfo(SHA-256) プレフィックス
    private static final byte[] digestInfoPrefix = new byte[] {
            0x30, 0x31, 0x30, 0x0D, 0x06, 0x09,
            0x60, (byte)0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00,
            0x04, 0x20
    };

    public DigestSignWithPin6UseCase(Context context) {
        this.context = context;
    }

    /**
     * Only the 32-byte SHA-256 hash of keyData reaches the card, so the input length does not
     * change the command size.
     */
    public RawBytes signDigestWithPin6(String pin, IsoDep isoDep, byte[] keyData) throws CardResponseException {
        // ---- 依存・入力検証 ----
        if (context == null) {
            // A fixed key string is used because no context exists to look up a message.
            throw new CardResponseException("M.ERR.COM.5", -1, null);
        }

        // 署名対象データが無効
        if (!isValidData(keyData)) {
            // Invalid data is rejected before the password is checked or the card is touched.
            throw new CardResponseException(
                    context.getString(StringKeys.MessageKey.digestSignPin6DataInvalid),
                    -1, null
            );
        }

        // パスワード6〜16桁
        if (pin == null || pin.isEmpty() || pin.length() < 6 || pin.length() > 16) {
            // Lengths 6 through 16 pass; a 5 or 17 character password is rejected without
            // contacting the card.
            throw new CardResponseException(this.context.getString(StringKeys.MessageKey.digestSignPin6PasswordInvalid), -1, null);
        }

        // ---- 接続 ----
        try {
            // Any exception during these setup steps becomes cardConnectionFailed with status -1.
            setIsoDep(isoDep);
            getIsoDep().setTimeout(Integer.valueOf(TimeoutConfig.CORD_COMMAND_TIMEOUT_MILLS.getValue()));
            connectIsoDep();
        } catch (Exception e) {
            throw new CardResponseException(this.context.getString(StringKeys.MessageKey.cardConnectionFailed), -1, null);
        }

        // ---- AP選択 ----
        try {
            // The card's reason for a failed select is not carried into
            // digestSignPin6SelectFailed.
            transceiveCommand(selectAppApdu, null);
        } catch (CardAccessException e) {
            throw new CardResponseException(
                    context.getString(StringKeys.MessageKey.digestSignPin6SelectFailed),
                    -1, null
            );
        }

        // ---- パスワード照合 ----
        sendUtf8Command(pin, pinVerifyApdu, 0x02);

        // RSA 用の DigestInfo 付きデータブロックを組み立て
        // 1) 入力データを SHA-256
        byte[] sha256 = new Sha256Hasher().hash(keyData);
        // 2) DigestInfo = prefix || sha256
        byte[] digestInfo = concatBytes(digestInfoPrefix, sha256);
        // 3) ヘッダ || DigestInfo の末尾に 0x00 を付与

        var signData = concatBytes(concatBytes(signCommandHeader, digestInfo), new byte[] {0x00});

        try {
            // Command size: 5 header bytes plus 19 prefix bytes plus 32 hash bytes plus the
            // trailing 0x00 give 57 bytes; the 51 data bytes equal the length byte 0x33.
            ApduResponse response = transceiveChecked(signData, 0x02);
            return new RawBytes(response.getData());

        } catch (CardResponseException cre) {

            // The status word and payload of the failed exchange are kept, so only the message
            // text changes.
            throw new CardResponseException(
                    context.getString(StringKeys.MessageKey.digestSignPin6Failed),
                    cre.getStatusWord(), cre.getPayload()
            );
        }
    }
}
