package jp.co.renriza.mnb.img.convert;

import imageconvert.ConversionException;
import imageconvert.UnsupportedFormatException;

/**
 * Plain stand-in for the card-photo converter library (JPEG 2000 to BMP), which no served package
 * provides for Android. It does not decode JPEG 2000: it hands on photo data that is already a BMP
 * (as the card images of the tests and the start command hold), checks that it is whole, and
 * refuses anything else with UnsupportedFormatException.
 */
public final class Imgfc {
    /** Output formats. */
    public enum ImageFormat {
        BMP
    }

    private Imgfc() {
    }

    public static byte[] convert(ImageFormat format, byte[] data) throws UnsupportedFormatException, ConversionException {
        if (data == null || data.length < 26 || data[0] != 'B' || data[1] != 'M') {
            throw new UnsupportedFormatException("only BMP photo data is read by this stand-in");
        }
        int size = (data[2] & 0xff) | (data[3] & 0xff) << 8 | (data[4] & 0xff) << 16 | (data[5] & 0xff) << 24;
        if (size > data.length) {
            throw new ConversionException("truncated BMP data");
        }
        return data;
    }
}
