/*
 * Turns image bytes into JPEG by converting them to BMP with Imgfc, decoding that into a Bitmap,
 * and compressing it at quality 100. Imgfc failures raise CONVERT_ERROR, and a false result from
 * compress raises COMPRESS_ERROR.
 */
package jp.co.renriza.image_dlc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import imageconvert.ConversionException;
import imageconvert.UnsupportedFormatException;
import jp.co.renriza.f_jla_cmn.CardException;
import jp.co.renriza.mnb.img.convert.Imgfc;

/**
 * 画像データをBMP経由でJPEGへ変換するユーティリティ。
 */
public class BmpToJpegConverter {
    /**
     * 画像データをBMPへ変換した後、JPEGへ変換する。
     * @param fromBmp 変換元の画像データ。
     * @return JPEGデータ。
     * @throws CardException JPEGデータへの変換に失敗した場合に発生します。
     */
    public byte[] convertToJpeg(byte[] fromBmp) throws CardException {
        byte[] bmpData;
        try {
            // BMPへ変換
            bmpData = Imgfc.convert(Imgfc.ImageFormat.BMP, fromBmp);
        } catch (UnsupportedFormatException ex) {
            throw new CardException(DlcErrorCodes.CONVERT_ERROR);
        } catch (ConversionException ex) {
            throw new CardException(DlcErrorCodes.CONVERT_ERROR);
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // compress reports failure by returning false rather than throwing.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream)) {
            throw new CardException(DlcErrorCodes.COMPRESS_ERROR);
        }
        byte[] jpegData = byteStream.toByteArray();
        // The pixel memory is released once the JPEG bytes have been copied out.
        bitmap.recycle();
        return jpegData;
    }
}
