package imageconvert;

/**
 * Stand-in for the image conversion library's exception (see jp.co.renriza.mnb.img.convert.Imgfc):
 * the data could not be converted.
 */
public class ConversionException extends Exception {
    public ConversionException(String message) {
        super(message);
    }
}
