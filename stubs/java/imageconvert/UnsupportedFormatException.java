package imageconvert;

/**
 * Stand-in for the image conversion library's exception (see jp.co.renriza.mnb.img.convert.Imgfc):
 * the data is in a format the converter does not read.
 */
public class UnsupportedFormatException extends Exception {
    public UnsupportedFormatException(String message) {
        super(message);
    }
}
