/*
 * Splits a fixed-layout certificate buffer into four byte arrays, each read once in the
 * constructor by BufferReader.readBytes at a constant offset and length. The getters return the
 * stored arrays themselves, so a caller's changes to one show in later calls.
 */
package nfc.cardaccess;

import java.nio.ByteBuffer;

import jp.co.renriza.mnb.card.access.usecase.mnb.BufferReader;

/**
 * 証明書のトークン
 */
public class CertificateRecord
{
    /** 証明書シグネチャーオフセット */
    private static final int SIGNATURE_OFFSET = 275;

    /** 証明書オフセット */
    private static final int CERTIFICATE_OFFSET = 0;
    /** 証明書長 */
    private static final int CERTIFICATE_LENGTH = 270;
    /** ブロック長 */
    private static final int BLOCK_LENGTH = 256;

    /** バージョンオフセット */
    private static final int VERSION_OFFSET = 7;

    /** 公開鍵オフセット */
    private static final int PUBLIC_KEY_OFFSET = VERSION_OFFSET + 3 + 4;

    /** 証明書ブロブ */
    private byte[] certificate;

    /** バージョンブロブ */
    private byte[] version;

    /** 公開鍵ブロブ */
    private byte[] publicKey;

    /** シグネチャブロブ */
    private byte[] signature;

    /**
     * コンストラクタ
     * @param   buffer        バイナリバッファ
     */
    public CertificateRecord(ByteBuffer buffer)
    {
        // The signature spans positions 275 to 530, the furthest the constructor asks for;
        // positions 270 to 274, between the certificate range and the signature, are never read.
        signature = BufferReader.readBytes(buffer, SIGNATURE_OFFSET, BLOCK_LENGTH);
        certificate = BufferReader.readBytes(buffer, CERTIFICATE_OFFSET, CERTIFICATE_LENGTH);
        version = BufferReader.readBytes(buffer, VERSION_OFFSET, 3);
        // The key offset is 7 + 3 + 4 = 14, so the key spans 14 to 269 and ends exactly where the
        // certificate range ends; positions 10 to 13, after the version, are skipped.
        publicKey = BufferReader.readBytes(buffer, PUBLIC_KEY_OFFSET, BLOCK_LENGTH);
    }

    /**
     * @return certificate
     */
    public byte[] getCertificate()
    {
        return certificate;
    }
    /**
     * @return version
     */
    public byte[] getVersion()
    {
        return version;
    }
    /**
     * @return publicKey
     */
    public byte[] getPublicKey()
    {
        return publicKey;
    }

    /**
     * @return signature
     */
    public byte[] getSignature()
    {
        return signature;
    }
}
