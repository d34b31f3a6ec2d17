/*
 * Value object that the card reader fills with the card's surface file, its certificate file, the
 * image fields, the expiration date and an internal-authentication triple. Only the image setters
 * are public; the data, date and authentication setters are package-private, so only code in this
 * package sets them. Getters return the stored arrays themselves, not copies.
 */
package jp.co.renriza.card_mnc;

import java.security.PublicKey;

/**
 * 券面APから読み取った券面情報：券面データとその署名、顔写真、有効期限、内部認証の結果。
 */
public class CardImageResult {
    private byte[] rawImage;
    private byte[] jpegImage;
    private byte[] data1;
    private byte[] data2;
    private String expirationDate;
    private byte[] internalAuthMessage;
    private PublicKey internalAuthPublicKey;
    private byte[] internalAuthSignedData;

    public void setRawImage(byte[] rawImage) { this.rawImage = rawImage; }
    public void setJpegImage(byte[] jpegImage) { this.jpegImage = jpegImage; }
    void setData1(byte[] data1) { this.data1 = data1; }
    void setData2(byte[] data2) { this.data2 = data2; }
    void setExpirationDate(String expirationDate) { this.expirationDate = expirationDate; }

    /**
     * Keeps together the random challenge sent to the card, the RSA public key built from the
     * certificate file, and the card's response without its status word, so the signature can be
     * checked against the challenge with that key.
     */
    void setInternalAuth(byte[] message, PublicKey publicKey, byte[] signedData) {
        this.internalAuthMessage = message;
        this.internalAuthPublicKey = publicKey;
        this.internalAuthSignedData = signedData;
    }

    /** 顔写真（カードに記録された形式）。 */
    public byte[] getFaceImage() { return rawImage; }
    /** 顔写真（JPEG）。 */
    public byte[] getFaceJpegImage() { return jpegImage; }
    /** 券面データ（チェックコード照合の対象）。 */
    public byte[] getData1() { return data1; }
    /** 券面データの署名と証明書（チェックコード照合に使う）。 */
    public byte[] getData2() { return data2; }
    /** 有効期限（YYYYMMDD）。 */
    public String getExpirationDate() { return expirationDate; }
    public byte[] getInternalAuthMessage() { return internalAuthMessage; }
    public PublicKey getInternalAuthPublicKey() { return internalAuthPublicKey; }
    public byte[] getInternalAuthSignedData() { return internalAuthSignedData; }
}
