/*
 * Signs caller data with the key behind the 4-character PIN; unlike the digest variant, it leaves
 * it to buildDigestPayload to turn the header and data into the command. signWithPin4 validates
 * context, data, PIN and tag, connects, selects the application, verifies the PIN, sends one
 * command and returns its response data. A failure of that command is rethrown as signPin4Failed
 * and keeps the card's status word and payload.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb.jpki;

import android.content.Context;
import android.nfc.tech.IsoDep;

import jp.co.renriza.mnb.card.access.data.entity.mnb.RawBlob;
import jp.co.renriza.mnb.card.access.exception.CardAccessException;
import jp.co.renriza.mnb.card.access.exception.CardResponseException;
import jp.co.renriza.mnb.card.access.usecase.mnb.ApduCommand;
import jp.co.renriza.mnb.card.access.usecase.mnb.ApduResponse;
import jp.co.renriza.mnb.card.access.usecase.mnb.BaseApduUseCase;
import jp.co.renriza.mnb.card.access.util.InputValidator;
import resources.StringKeys;
import config.TimeoutConfig;

/**
 * Each call reuses the IsoDep and context stored on this instance, so one instance should not
 * serve two calls at the same time.
 */
public class SignWithPin4UseCase extends BaseApduUseCase {
    /**
     * Must be sent before the PIN so that verification targets this application.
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
     * The same verify command as the other 4-character PIN classes.
     */
    private static final ApduCommand pinVerifyApdu = new ApduCommand(
            false,
            "1KAI3EALG4",
            "EK8GJF33DC",
            "1KAI3EALG4",
            "FE0NJ5G1FC"
    );

    // 0x2A = Perform Security Operation, P1P2=00 97
    private static final byte[] signCommandHeader = { (byte)0x80, 0x2A, 0x00, (byte)0x97, 0x33 };

    public SignWithPin4UseCase(Context context) {
        this.context = context;
    }

    /**
     * keyData is checked with InputValidator.isValidKey here, not with the base-class isValidData.
     */
    public RawBlob signWithPin4(String pin, IsoDep isoDep, byte[] keyData) throws CardResponseException {
        // ---- 依存・入力検証 ----
        if (context == null) {
            throw new CardResponseException("M.ERR.COM.5", -1, null);
        }

        // 署名対象データが無効
        if (!InputValidator.isValidKey(keyData)) {
            // Rejected before any card I/O.
            throw new CardResponseException(
                    context.getString(StringKeys.MessageKey.signPin4DataInvalid), -1, null
            );
        }

        // 暗証番号4桁
        if (pin == null || pin.isEmpty() || pin.length() != 4) {
            // Only exactly four characters are accepted.
            throw new CardResponseException(
                    context.getString(StringKeys.MessageKey.signPin4PinInvalid),-1, null
            );
        }

        // ---- 物理IF確認 ----
        if (isoDep == null) {
            // A null tag is reported as a connection failure before any setup is tried.
            throw new CardResponseException(
                    context.getString(StringKeys.MessageKey.cardConnectionFailed),
                    -1, null
            );
        }

        // ---- 接続 ----
        setIsoDep(isoDep);
        // Not wrapped in a try, so exceptions from the timeout or the connect are not converted
        // into cardConnectionFailed.
        getIsoDep().setTimeout(Integer.valueOf(TimeoutConfig.CORD_COMMAND_TIMEOUT_MILLS.getValue()));
        connectIsoDep();

        // ---- AP選択 ----
        try {
            // Only a CardAccessException from the select is mapped to signPin4SelectFailed.
            transceiveCommand(selectAppApdu, null);
        } catch (CardAccessException e) {
            throw new CardResponseException(
                    context.getString(StringKeys.MessageKey.signPin4SelectFailed),
                    -1, null
            );
        }

        // ---- PIN 照合（暗証番号4桁）----
        sendUtf8Command(pin, pinVerifyApdu, 0x06);

        try {
            // Built inside the try, so a CardResponseException from buildDigestPayload is also
            // reported as signPin4Failed.
            byte[] commandData = buildDigestPayload(signCommandHeader, keyData, 0x06);

            ApduResponse response = transceiveChecked(commandData, 0x06);
            // The response data is returned unchanged as the signature.
            return new RawBlob(response.getData());

        } catch (CardResponseException cre) {

            // Keeps the card's status word and payload from the failed exchange.
            throw new CardResponseException(
                    context.getString(StringKeys.MessageKey.signPin4Failed),
                    cre.getStatusWord(), cre.getPayload()
            );
        }
    }
}
