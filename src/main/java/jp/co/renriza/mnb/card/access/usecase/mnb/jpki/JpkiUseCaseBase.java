/*
 * Helpers for subclasses that read a certificate from the card: read the DER length header, pull
 * the body in READ BINARY chunks through transceiveChecked, and parse the bytes as X.509.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb.jpki;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

import jp.co.renriza.mnb.card.access.exception.CardResponseException;
import jp.co.renriza.mnb.card.access.usecase.mnb.ApduCommand;
import jp.co.renriza.mnb.card.access.usecase.mnb.BaseApduUseCase;

/**
 * JPKI AP の証明書を読む処理の基底クラス。
 */
abstract class JpkiUseCaseBase extends BaseApduUseCase {

    /**
     * 証明書の先頭（30 82 LL LL）から値の長さを16進文字列で返す。形式が違えば null。
     */
    protected String readLengthHex(byte[] head) {
        if (head == null || head.length < 4 || head[0] != 0x30 || head[1] != (byte) 0x82) {
            return null;
        }
        // Example: 30 82 04 A1 gives "04A1"; %02X prints negative bytes unsigned, so 0xA1 stays
        // A1. The length excludes the four header bytes.
        return String.format("%02X%02X", head[2], head[3]);
    }

    /** 選択済みの証明書ファイルを先頭から length バイト読む。 */
    protected ByteBuffer readCertificateBytes(String lengthHex, int length, int type) throws CardResponseException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (out.size() < length) {
            // Chunks are capped at 255 so Le fits one byte; e.g. length 600 reads 255, 255 and 90
            // bytes at offsets 0, 255 and 510.
            int chunk = Math.min(255, length - out.size());
            byte[] data = transceiveChecked(new ApduCommand(out.size(), chunk).toBytes(null), type).getData();
            // An empty reply would never advance the offset, so it is raised as a kind 4 card
            // error.
            if (data.length == 0) {
                throw new CardResponseException(getErrorMessage(0x04, type), -1, null);
            }
            out.write(data, 0, data.length);
        }
        // The wrapped buffer starts at position 0.
        return ByteBuffer.wrap(out.toByteArray());
    }

    protected X509Certificate parseCertificate(byte[] data) throws CertificateException {
        // Parses DER bytes; a CertificateException goes to the caller.
        return X509Certificate.getInstance(data);
    }
}
