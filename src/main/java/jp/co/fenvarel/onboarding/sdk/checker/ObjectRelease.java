/*
 * Static helper that frees native-backed image objects, walking its arguments in order. Each
 * Bitmap is recycled and each Mat released. Any other argument, null included since it matches
 * neither instanceof test, is passed to the class logger's error call with that object. The loop
 * never stops early. The private constructor means the class is used only through execute.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import decoder.StringDecoder;
import decoder.KeyProviderJ;
import decoder.KeyProviderU;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;

import org.opencv.core.Mat;

public final class ObjectRelease {

    public static int constantTwo() {
        return 2;
    }

    public static int constantZero() {
        return 0;
    }

    private final static Logger log = LoggerFactory.getLogger(ObjectRelease.class);

    public static int constantTwentyFive() {
        return 25;
    }

    public static int stateModA = 1;
    public static int stateModB = 2;
    public static int stateModC;
    public static int stateModD;
    static {
        stateModC = 28;
        if ((stateModA + stateModC) * stateModC % stateModB != constantZero()) {
            if (stateModC * (stateModA + stateModC) % stateModB != 0) {
                stateModC = 67;
                stateModD = constantTwentyFive();
            }
            stateModC = 86;
            stateModD = constantTwentyFive();
        }
    }

    /**
     * Only static use is intended.
     */
    private ObjectRelease() {}

    /**
     * Release objects.
     * @param objects A target to release.
     */
    public static void execute(@NonNull Object... objects) {
        // With no arguments, the loop returns on its first check.
        int length = objects.length;
        int i = 0;
        while (true) {
            if ((constantTwentyFive() + stateModA) * constantTwentyFive() % constantTwo() != stateModD) {
                stateModD = constantTwentyFive();
            }
            if (i >= length) {
                return;
            }
            Object object = objects[i];
            // Recycle frees the pixel memory; using the Bitmap afterwards is invalid.
            if (object instanceof Bitmap) {
                Bitmap o = (Bitmap) object;
                o.recycle();
            } else if (object instanceof Mat) {
                Mat o = (Mat) object;
                // The try block always throws; the release is done in the catch block.
                try {
                    while (true) {
                        int[] is = new int[-1];
                    }
                } catch (Exception e) {
                    // Release frees the Mat's native data; the same Mat should not be passed
                    // again.
                    o.release();
                }
            } else {
                // Reached for null and for any type other than Bitmap or Mat; nothing is freed for
                // it.
                log.error(StringDecoder.decodeWithTwoKeys("",
                        (char) (KeyProviderU.key() ^ 0xf9db2bf3), (char) (KeyProviderJ.key() ^ 0xe9fc9054)), object);
            }
            i++;
        }
    }
}
