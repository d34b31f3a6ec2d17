/*
 * Checks a 6 to 16 character password against the card and turns the card's refusal codes into
 * user messages. setPin validates the input, connects, sends a Base24-encoded select, then sends
 * the password bytes with the verify command. It returns null on success. A CardAccessException is
 * sorted by status word into a blocked, incorrect-with-retries or generic failure.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb.jpki;

import android.content.Context;
import android.nfc.tech.IsoDep;

import java.io.UnsupportedEncodingException;

import jp.co.renriza.mnb.card.access.data.entity.mnb.TaggedValue;
import jp.co.renriza.mnb.card.access.exception.CardAccessException;
import jp.co.renriza.mnb.card.access.exception.CardResponseException;
import jp.co.renriza.mnb.card.access.usecase.mnb.ApduCommand;
import jp.co.renriza.mnb.card.access.util.Base24Codec;
import resources.StringKeys;
import config.TimeoutConfig;

public class VerifyPinUseCase extends JpkiUseCaseBase {
    /**
     * Sent through transceiveChecked, so a failing select raises its own CardResponseException,
     * which the catches below do not intercept.
     */
    private static final String[] pinPathApdu = {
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
     * The same verify command used before the signing and signing-certificate operations with a 6
     * to 16 character password.
     */
    private static final ApduCommand pinSetApdu = new ApduCommand(
            false,
            "1KAI3EALG4",
            "EK8GJF33DC",
            "1KAI3EALG4",
            "4J6J4A5E4I"
    );

    public VerifyPinUseCase(Context context) {
        this.context = context;
    }

    /** パスワード（6〜16桁）をカードに送って照合する。成功時は null を返す */
    public TaggedValue setPin(String password, IsoDep isoDep) throws CardResponseException {
        // Must come first because every later message uses context.getString.
        if (context == null) {
            throw new CardResponseException("M.ERR.COM.5", -1, null);
        }

        // 1) 入力チェック（長さ/可否）
        if (password == null || password.isEmpty() || password.length() < 6 || password.length() > 16) {
            // For example, a 5-character password fails here before any card I/O.
            throw new CardResponseException(this.context.getString(StringKeys.MessageKey.verifyPasswordInvalid), -1, null);
        }

        // 2) 接続確認
        if (isoDep == null) {
            // Checked up front because the connection setup below is not wrapped in a try.
            throw new CardResponseException(this.context.getString(StringKeys.MessageKey.cardConnectionFailed), -1, null);
        }

        // 3) 接続設定とセッション開始
        setIsoDep(isoDep);
        // Exceptions from setTimeout or connectIsoDep propagate unchanged.
        getIsoDep().setTimeout(Integer.valueOf(TimeoutConfig.CORD_COMMAND_TIMEOUT_MILLS.getValue()));
        connectIsoDep();

        // Only UnsupportedEncodingException and CardAccessException are caught; a
        // CardResponseException from the select passes through unchanged.
        try {
            // AP選択
            transceiveChecked(Base24Codec.encodeToBytes(pinPathApdu), 0x07);

            // パスワードを UTF-8 で送信して照合
            byte[] newPasswordBin = password.getBytes("UTF-8");
            // transceiveCommand is used instead of sendUtf8Command so that its
            // CardAccessException, and the status word inside it, reach the mapping below.
            transceiveCommand(pinSetApdu, newPasswordBin);

            // 成功
            return null;

        } catch (UnsupportedEncodingException e) {
            // Needed because getBytes with a charset name declares this checked exception.
            throw new CardResponseException(getErrorMessage(0x01, 0x07), -1, null);
        } catch (CardAccessException e) {
            // Reasonのステータスワードをユーザ向けに変換
            if (e.getReason() == null) {
                // Without a reason there is no status word to sort on, so only the generic failure
                // message is possible.
                throw new CardResponseException(this.context.getString(StringKeys.MessageKey.verifyPasswordFailed), -1, null);
            }
            int stw = e.getReason().getStatusWord();
            // 0x6984 is checked before the 63Cx range, so a blocked password is never reported as
            // a retry count.
            if (stw == 0x6984) {
                // パスワードロック
                throw new CardResponseException(this.context.getString(StringKeys.MessageKey.verifyPasswordBlocked), -1, null);
            } else if ((stw & 0xFFF0) == 0x63C0) {
                // 63Cx: 残り試行回数x
                int rest = stw & 0x0F;
                // Worked example: 0x63C2 & 0xFFF0 is 0x63C0, so rest is 2, and it is passed in the
                // exception's status-word argument.
                throw new CardResponseException(this.context.getString(StringKeys.MessageKey.verifyPasswordIncorrect), rest, null);
            } else {
                // Any other status keeps the card's payload, but the status itself is replaced by
                // -1.
                throw new CardResponseException(
                        this.context.getString(StringKeys.MessageKey.verifyPasswordFailed),-1, e.getReason().getPayload()
                );
            }
        }
    }
}
