/*
 * Shared plumbing for subclasses that talk to a card over the IsoDep given to setIsoDep. Commands
 * pass through transceive, which turns I/O failures into a CardAccessException with no reason and
 * any non-9000 status into one carrying the response. The protected helpers then map these into
 * CardResponseException with a code from getErrorMessage, a status or retry value, and an optional
 * payload. setIsoDep must be called before connectIsoDep or any send, since the field starts out
 * null.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb;

import android.content.Context;
import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import jp.co.renriza.mnb.card.access.exception.CardAccessException;
import jp.co.renriza.mnb.card.access.exception.CardResponseException;

/**
 * IsoDep でコマンドAPDUを送受信する処理の基底クラス。
 */
public abstract class BaseApduUseCase {
    protected Context context;
    private IsoDep isoDep;

    protected void setIsoDep(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    protected IsoDep getIsoDep() {
        return isoDep;
    }

    /** 未接続なら接続する。 */
    protected void connectIsoDep() throws CardResponseException {
        try {
            if (!isoDep.isConnected()) {
                isoDep.connect();
            }
        } catch (IOException | RuntimeException e) {
            // Any connect failure, including a runtime one, becomes code M.ERR.00.1 with status
            // -1.
            throw new CardResponseException(getErrorMessage(0x01, 0x00), -1, null);
        }
    }

    /**
     * コマンドを送信する。ステータスワードが9000以外なら、その応答を理由とした例外を投げる。
     * 通信に失敗した場合は理由のない例外を投げる。
     */
    protected ApduResponse transceiveCommand(ApduCommand command, byte[] data) throws CardAccessException {
        // data may be null for header-only commands; ApduCommand.toBytes then adds no Lc.
        return transceive(command.toBytes(data));
    }

    private ApduResponse transceive(byte[] apdu) throws CardAccessException {
        ApduResponse response;
        try {
            response = new ApduResponse(isoDep.transceive(apdu));
        } catch (IOException | RuntimeException e) {
            CardAccessException exception = new CardAccessException();
            // Only the exception's message is kept as detail; callers treat a null getReason as
            // this transport case and a non-null one as a card status failure.
            exception.setDetail(e.getMessage());
            throw exception;
        }
        if (!response.isSuccess()) {
            throw new CardAccessException(response);
        }
        return response;
    }

    /** 組み立て済みのコマンドを送信し、失敗を type のメッセージの例外にする。 */
    protected ApduResponse transceiveChecked(byte[] apdu, int type) throws CardResponseException {
        try {
            return transceive(apdu);
        } catch (CardAccessException e) {
            ApduResponse reason = e.getReason();
            if (reason == null) {
                throw new CardResponseException(getErrorMessage(0x01, type), -1, null);
            }
            // Card rejections keep the real status word and the full response payload, e.g. 6A82
            // gives kind 4 with status 0x6A82.
            throw new CardResponseException(getErrorMessage(0x04, type), reason.getStatusWord(), reason.getPayload());
        }
    }

    /**
     * 暗証番号をUTF-8で送信して照合する。6984（ロック）、63Cx（不一致、x は残り回数）、その他に分けて例外にする。
     */
    protected void sendUtf8Command(String input, ApduCommand command, int type) throws CardResponseException {
        try {
            // The PIN is sent as UTF-8, so for ASCII digits each digit is one data byte and Lc
            // equals the PIN length.
            transceiveCommand(command, input.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new CardResponseException(getErrorMessage(0x01, type), -1, null);
        } catch (CardAccessException e) {
            ApduResponse reason = e.getReason();
            if (reason == null) {
                throw new CardResponseException(getErrorMessage(0x01, type), -1, null);
            }
            int sw = reason.getStatusWord();
            if (sw == 0x6984) {
                throw new CardResponseException(getErrorMessage(0x03, type), -1, null);
            }
            // The mask keeps the upper 12 bits, so 63C0 to 63CF all match and the low nibble is
            // the remaining count, e.g. 63C2 gives kind 2 with 2 tries left.
            if ((sw & 0xFFF0) == 0x63C0) {
                throw new CardResponseException(getErrorMessage(0x02, type), sw & 0x0F, null);
            }
            throw new CardResponseException(getErrorMessage(0x04, type), -1, reason.getPayload());
        }
    }

    /**
     * エラーメッセージコード。kind は 1 通信・符号化失敗、2 入力不一致、3 ロック、4 その他のカード応答、
     * type は処理の種類。
     */
    protected String getErrorMessage(int kind, int type) {
        // Example: type 0x1A with kind 4 gives M.ERR.1A.4; the type is printed as two hex digits
        // and the kind in decimal.
        return String.format("M.ERR.%02X.%d", type, kind);
    }

    protected boolean isValidData(byte[] data) {
        // Null and empty arrays both count as invalid.
        return data != null && data.length > 0;
    }

    protected byte[] concatBytes(byte[] first, byte[] second) {
        // Both arguments must be non-null; the result is a new array holding first followed by
        // second.
        byte[] out = new byte[first.length + second.length];
        System.arraycopy(first, 0, out, 0, first.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    /** 署名コマンド：ヘッダ、署名対象データ、Le。 */
    protected byte[] buildDigestPayload(byte[] header, byte[] data, int type) throws CardResponseException {
        if (!isValidData(data)) {
            throw new CardResponseException(getErrorMessage(0x04, type), -1, null);
        }
        // No Lc byte is inserted between header and data, so any length byte must already be in
        // header; the trailing 0x00 is the Le. Null or empty data fails with kind 4 before
        // anything is built.
        return concatBytes(concatBytes(header, data), new byte[]{0x00});
    }
}
