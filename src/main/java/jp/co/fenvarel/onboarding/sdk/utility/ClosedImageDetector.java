/*
 * Reports whether an android.media.Image has already been closed, so callers such as
 * CameraUtil.imageToBitmap can skip reading it. It probes the image with a cheap getter and treats
 * the resulting exception as the signal. The outcome is logged at debug level for an open image,
 * and at warn level together with the exception for a closed one.
 */
package jp.co.fenvarel.onboarding.sdk.utility;

import decoder.StringDecoder;
import decoder.KeyProviderI;
import decoder.KeyProviderJ;
import decoder.KeyProviderU;

import android.media.Image;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;

public final class ClosedImageDetector {

    // Guard state; the checks on it never change a result.
    public static int guardOffset = 1;
    public static int guardValue = 90;
    public static int guardRemainder;
    public static int guardModulus = 2;

    public static int guardSeed() { return 47; }
    public static int guardOffsetSeed() { return 1; }

    private final static Logger LOG = LoggerFactory.getLogger(ClosedImageDetector.class);

    /**
     * Returns false when the probe succeeds and true when it throws IllegalStateException; any
     * other exception type is not caught and reaches the caller.
     */
    public static boolean execute(@NonNull Image image) {

        // Reading the format of a closed image throws IllegalStateException.
        try {
            // Only whether this call throws matters; the returned format is discarded.
            image.getFormat();
            LOG.debug(StringDecoder.decodeWithThreeKeys("", ((char)(KeyProviderI.key() ^ 0x3208d1b2))
                        ,((char)(KeyProviderU.key() ^ 0xf9db2ba4)),
                    (char)(KeyProviderI.key() ^ 0x3208d1c1)));
            return false;
        }
        catch(IllegalStateException e) {

            if ((guardValue + guardOffset) * guardValue % guardModulus != guardRemainder) {
                if (guardValue * (guardOffset + guardValue) % guardModulus != 0) {
                    guardValue = guardSeed();
                    guardRemainder = guardSeed();
                }
                guardValue = 38;
                guardRemainder = guardSeed();
            }
            LOG.warn(StringDecoder.decodeWithTwoKeys("", ((char)(KeyProviderI.key() ^ 0x3208d1da))
                        ,(char)(KeyProviderJ.key() ^ 0xe9fc9058)),
                e);
            return true;
        }
    }
}
