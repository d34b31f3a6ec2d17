/*
 * Signs caller data with the key behind a 6 to 16 character password, building the command with
 * the base-class buildDigestPayload. signWithPin6 checks context, data, password length and tag,
 * connects, selects the application, verifies the password, sends one command with the header 80
 * 2A 00 9A 33 and returns the response data. A failure of that command is rethrown as
 * signPin6Failed and keeps the status word and payload.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb.jpki;

import android.content.Context;
import android.nfc.tech.IsoDep;

import jp.co.renriza.mnb.card.access.data.entity.mnb.RawBytes;
import jp.co.renriza.mnb.card.access.exception.CardAccessException;
import jp.co.renriza.mnb.card.access.exception.CardResponseException;
import jp.co.renriza.mnb.card.access.usecase.mnb.ApduCommand;
import jp.co.renriza.mnb.card.access.usecase.mnb.BaseApduUseCase;
import jp.co.renriza.mnb.card.access.util.InputValidator;
import resources.StringKeys;
import config.TimeoutConfig;

public class SignWithPin6UseCase extends BaseApduUseCase {
    /**
     * Must be sent before the password so that verification targets this application.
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
     * The same verify command as DigestSignWithPin6UseCase and VerifyPinUseCase.
     */
    private static final ApduCommand pinVerifyApdu = new ApduCommand(
            false,
            "1KAI3EALG4",
            "EK8GJF33DC",
            "1KAI3EALG4",
            "4J6J4A5E4I"
    );

    // 0x2A = Perform Security Operation
    private static final byte[] signCommandHeader = { (byte) 0x80, 0x2A, 0x00, (byte) 0x9A, 0x33 };

    public SignWithPin6UseCase(Context context) {
        this.context = context;
    }

    /**
     * パスワード（6〜16桁）で署名を実行する。
     * 仕様：
     * - 署名対象データ不正・パスワード書式不正・未接続は事前チェックでエラー
     */
    public RawBytes signWithPin6(String PIN, IsoDep isoDep, byte[] keyData) throws CardResponseException {
        // Must come first because every later message is looked up through context.
        if (context == null) {
            throw new CardResponseException("M.ERR.COM.5", -1, null);
        }

        // 1) 入力チェック（鍵・PIN・接続）
        if (!InputValidator.isValidKey(keyData)) {
            throw new CardResponseException(this.context.getString(StringKeys.MessageKey.signPin6DataInvalid), -1, null);
        }
        // Accepts 6 to 16 characters; for example 17 characters fail here without any card I/O.
        if (PIN == null || PIN.isEmpty() || PIN.length() < 6 || PIN.length() > 16) {
            throw new CardResponseException(this.context.getString(StringKeys.MessageKey.signPin6PasswordInvalid), -1, null);
        }
        // A null tag is rejected up front, since the setup below is not wrapped in a try.
        if (isoDep == null) {
            throw new CardResponseException(this.context.getString(StringKeys.MessageKey.cardConnectionFailed), -1, null);
        }

        // 2) 接続
        setIsoDep(isoDep);
        // Exceptions from setTimeout or connectIsoDep propagate as thrown, with no
        // cardConnectionFailed mapping.
        getIsoDep().setTimeout(Integer.valueOf(TimeoutConfig.CORD_COMMAND_TIMEOUT_MILLS.getValue()));
        connectIsoDep();

        // 3) AP 選択
        try {
            // The card's reason is dropped when the select fails.
            transceiveCommand(selectAppApdu, null);
        } catch (CardAccessException e) {
            throw new CardResponseException(this.context.getString(StringKeys.MessageKey.signPin6SelectFailed), -1, null);
        }

        // 4) PIN 照合
        sendUtf8Command(PIN, pinVerifyApdu, 0x03);

        // 5) SIGN 実行（CLA=80, INS=2A, P1=00, P2=9A, Lc=33）
        try {
            var header = signCommandHeader;               // { 80, 2A, 00, 9A, 33 }
            // A CardResponseException raised while building the payload is also turned into
            // signPin6Failed.
            var commandData = buildDigestPayload(header, keyData, 0x03);
            // The response data is returned as the signature with no further checks.
            var response = transceiveChecked(commandData, 0x03);
            return new RawBytes(response.getData());                    // 署名本体
        } catch (CardResponseException e) {
            // 失敗時はユーザ向けメッセージへ変換し、ステータスと応答データを引き継ぐ
            throw new CardResponseException(this.context.getString(StringKeys.MessageKey.signPin6Failed), e.getStatusWord(), e.getPayload());
        }
    }
}
