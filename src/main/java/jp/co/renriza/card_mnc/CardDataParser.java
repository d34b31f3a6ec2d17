/*
 * Pulls three kinds of data out of a card command response by fixed byte offsets: an image, an RSA
 * public key, and a TLV value. extractImage reads a two-byte pointer at offsets 18–19, cuts out
 * the image, converts it to BMP with Imgfc, decodes it to a Bitmap and compresses that to JPEG.
 * createPublicKey builds a key from fixed exponent and modulus ranges. extractTlvValue follows a
 * pointer stored at the offset named by a TlvLength constant. The methods share only constant
 * fields, and index or format failures surface as CardException with an MncErrorCodes code.
 */
package jp.co.renriza.card_mnc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import imageconvert.ConversionException;
import imageconvert.UnsupportedFormatException;
import jp.co.renriza.f_jla_cmn.CardException;
import jp.co.renriza.mnb.img.convert.Imgfc;

/**
 * 取得コマンドレスポンスデータから各種情報を抽出。
 */
final class CardDataParser {
    /** RSA公開鍵の公開指数の開始位置。 */
    private final int exponentStart = 48;
    /** RSA公開鍵の公開指数の終了位置。 */
    private final int exponentEnd = 51;
    /** RSA公開鍵のモジュラスの開始位置。 */
    private final int modulusStart = 55;
    /** RSA公開鍵のモジュラスの終了位置。 */
    private final int modulusEnd = 311;
    /** 画像データ位置の格納開始位置。 */
    private final int lengthStart = 18;
    /** 画像データ位置の格納終了位置。 */
    private final int lengthEnd = 20;


    /**
     * 画像データを抽出。
     *
     * @param data 取得コマンドレスポンスデータ。
     * @param result 抽出結果の格納先。
     * @return 抽出した画像データを設定したCardImageResult。
     * @throws CardException 画像データの抽出に失敗した場合に発生します。
     */
    CardImageResult extractImage(@NonNull byte[] data,
                                 @NonNull CardImageResult result)
            throws CardException {
        try {
            // Bytes 18 and 19 are read as an unsigned big-endian position, so 0x01 0x2C gives 300.
            byte[] startBytes = Arrays.copyOfRange(data, lengthStart, lengthEnd);
            int startValue = new BigInteger(1, startBytes).intValue();

            int startIndex = startValue+5;
            // The two bytes at startValue+3 and +4 hold the image length, and the image begins at
            // startValue+5; for example startValue 300 with 0x00 0x10 at 303–304 copies bytes 305
            // up to 321.
            int endIndex = startValue+new BigInteger(1, Arrays.copyOfRange(data, startValue + 3, startIndex)).intValue()+5;

            byte[] jp2Data = Arrays.copyOfRange(data, startIndex, endIndex);

            // BMPへ変換
            byte[] bmpData = Imgfc.convert(Imgfc.ImageFormat.BMP, jp2Data);
            // decodeByteArray returns null for bytes it cannot decode, and the compress call below
            // would then throw.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);

            // JPEGへ圧縮
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // Quality 100 asks for the least lossy JPEG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
            // The bytes stored here are the slice cut from the response, before any conversion,
            // alongside the JPEG result.
            result.setRawImage(jp2Data);
            result.setJpegImage(byteStream.toByteArray());
        } catch (ArrayIndexOutOfBoundsException ex) {
            // An out-of-range pointer or length, an unsupported format and a failed conversion all
            // map to the same INVALID_DATA code.
            throw new CardException(MncErrorCodes.INVALID_DATA);
        } catch (UnsupportedFormatException e) {
            throw new CardException(MncErrorCodes.INVALID_DATA);
        } catch (ConversionException e) {
            throw new CardException(MncErrorCodes.INVALID_DATA);
        }
        return result;
    }

    /**
     * RSA公開鍵を抽出。
     *
     * @param data 取得コマンドレスポンスデータ。
     * @param algorithm 鍵アルゴリズム名。
     * @return 抽出したRSA公開鍵。
     * @throws CardException RSA公開鍵の抽出に失敗した場合に発生します。
     */
    PublicKey createPublicKey(@NonNull byte[] data, @NonNull String algorithm)
            throws CardException {
        PublicKey publicKey = null;
        try {
            // Three bytes at 48–50 form the exponent, so 01 00 01 gives 65537; signum 1 keeps a
            // high leading bit from making the value negative.
            byte[] exponentByte = Arrays.copyOfRange(data, exponentStart, exponentEnd);
            // Bytes 55 to 310 give a 256-byte, 2048-bit modulus.
            byte[] modulusByte = Arrays.copyOfRange(data, modulusStart, modulusEnd);
            BigInteger exponent = new BigInteger(1, exponentByte);
            BigInteger modulus = new BigInteger(1, modulusByte);
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory factory = KeyFactory.getInstance(algorithm);
            publicKey = factory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name escapes as an unchecked exception instead of a
            // CardException.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            // A spec the factory rejects is reported as INVALID_KEY, which is separate from the
            // offset errors.
            throw new CardException(MncErrorCodes.INVALID_KEY);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new CardException(MncErrorCodes.INVALID_DATA);
        }
        return publicKey;
    }

    /**
     * TLV構造に基づき、パラメータで指定されたタグの要素を抽出。
     *
     * @param data        取得コマンドレスポンスデータ。
     * @param tlvLength タグ項目。
     * @return TLV構造に基づき、パラメータ tlvLength で指定された要素。
     * @throws CardException 指定されたタグの要素の抽出に失敗した場合に発生します。
     */
    byte[] extractTlvValue(@NonNull byte[] data, @NonNull TlvLength tlvLength)
            throws CardException {
        try {
            // The two bytes at the enum's offset form a big-endian pointer to the element; adding
            // 2 passes over its two tag bytes to reach the first length byte.
            byte[] addLenByte1 = new byte[]{data[tlvLength.getLength()], data[tlvLength.getLength() + 1]};
            int addLen = (new BigInteger(1, addLenByte1).intValue()) + 2;
            int lengthByte = data[addLen];
            int start;
            int length;
            int offset;
            // 長さ部の先頭バイトで長さ部のバイト数を判定
            if (lengthByte == (byte) 0x82) {
                start = addLen + 1;
                offset = start + 2;
                length = new BigInteger(1, Arrays.copyOfRange(data, start, offset)).intValue();
            } else if (lengthByte == (byte) 0x81) {
                start = addLen + 1;
                offset = start + 1;
                length = new BigInteger(1, Arrays.copyOfRange(data, start, offset)).intValue();
            } else {
                start = addLen;
                offset = start + 1;
                length = new BigInteger(1, Arrays.copyOfRange(data, start, offset)).intValue();
            }
            return Arrays.copyOfRange(data, offset, offset + length);
        } catch (Exception ex) {
            throw new CardException(MncErrorCodes.INVALID_DATA);
        }
    }

    /**
     * TLV構造の要素取得で使用するタグ。
     */
    public enum TlvLength {
        /**
         * Each number is the offset of that tag's two-byte pointer, stepping by 2 from 8 to 24.
         */
        DF22(8),
        DF23(10),
        DF24(12),
        DF25(14),
        DF26(16),
        DF27(18),
        DF28(20),
        DF29(22),
        DF2A(24);

        /** 要素位置の格納位置。 */
        private int length;

        /**
         * 要素位置の格納位置の取得。
         *
         * @return 要素位置の格納位置。
         */
        public int getLength() {
            return length;
        }

        /**
         * コンストラクタ。
         *
         * @param length 要素位置の格納位置。
         */
        TlvLength(int length) {
            this.length = length;
        }
    }

}
