/*
 * Holds the card's JPEG 2000 photo and its JPEG conversion side by side; the getters return the
 * arrays passed in, not copies.
 */
package jp.co.renriza.image_dlc;

/**
 * 写真（DF2/EF01）。カードのJPEG2000データと、そのJPEG変換。
 */
public class FaceImage {
    private final byte[] j2kImage;
    private final byte[] jpgImage;

    public FaceImage(byte[] j2kImage, byte[] jpgImage) {
        this.j2kImage = j2kImage;
        this.jpgImage = jpgImage;
    }

    public byte[] getJ2KImage() {
        return j2kImage;
    }

    public byte[] getJpgImage() {
        return jpgImage;
    }
}
