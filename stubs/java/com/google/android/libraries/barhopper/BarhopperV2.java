/*
 * Stand-in for Google's native barcode engine (Barhopper, part of the ML Kit vision module), which no
 * registry here serves: the decoding is handed on to zxing (com.google.zxing:core).
 */
package com.google.android.libraries.barhopper;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The barcode engine: finds one barcode in a bitmap or a grayscale frame with zxing. */
public class BarhopperV2 implements Closeable {
    /** zxing formats in the order of the ML Kit format bits (1 << 0 ... 1 << 12). */
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};

    private MultiFormatReader reader;

    /** Starts the engine. */
    public void a() {
        reader = new MultiFormatReader();
    }

    @Override
    public void close() {
        reader = null;
    }

    /** Scans a bitmap. */
    public Barcode[] g(Bitmap bitmap, RecognitionOptions options) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels), options);
    }

    /** Scans a grayscale frame of one byte a pixel. */
    public Barcode[] f(int width, int height, byte[] gray, RecognitionOptions options) {
        return decode(new PlanarYUVLuminanceSource(gray, width, height, 0, 0, width, height, false), options);
    }

    private Barcode[] decode(LuminanceSource source, RecognitionOptions options) {
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) {
            if (options.getFormats() == 0 || (options.getFormats() & (1 << i)) != 0) {
                wanted.add(FORMATS[i]);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return new Barcode[0];
        } finally {
            reader.reset();
        }
        Barcode barcode = new Barcode();
        barcode.format = 1 << java.util.Arrays.asList(FORMATS).indexOf(result.getBarcodeFormat());
        barcode.valueFormat = Barcode.TEXT;
        barcode.rawValue = result.getText();
        barcode.displayValue = result.getText();
        barcode.rawBytes = result.getRawBytes();
        ResultPoint[] points = result.getResultPoints();
        if (points != null) {
            barcode.cornerPoints = new Point[points.length];
            for (int i = 0; i < points.length; i++) {
                barcode.cornerPoints[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            }
        }
        // At most one barcode comes back, and its valueFormat is always TEXT with the typed
        // sections left null; ML Kit, unlike this stub, can report several barcodes in one image
        // and parses contents such as URLs, Wi-Fi or contact data into their typed fields.
        return new Barcode[] {barcode};
    }
}
