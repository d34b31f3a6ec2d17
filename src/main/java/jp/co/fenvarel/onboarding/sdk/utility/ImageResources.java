/*
 * Looks up the integer id of an app resource by name within the calling context's own package,
 * using a resource type given by a decoded string. The static block and the opening check in get
 * only touch the guard fields; the id returned depends on nothing but the context and the name.
 */
package jp.co.fenvarel.onboarding.sdk.utility;

import decoder.StringDecoder;
import decoder.KeyProviderI;
import decoder.KeyProviderU;
import decoder.KeyProviderV;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageResources {

    // Guard state; the checks on it never change a result.
    public static int guardModulus = 2;
    public static int guardOffset;
    public static int guardValue;
    public static int guardRemainder;

    static {
        // Runs once at class load and sets the guard fields before any call to get.
        guardValue = 40;
        guardOffset = 1;
        int value = guardValue;
        int offset = guardOffset;
        if (guardSeed() * (guardOffsetSeed() + guardSeed()) % guardModulus != 0) {
            guardValue = 2;
            guardRemainder = 69;
        }
        if ((value + offset) * guardValue % guardModulus != guardRemainder) {
            guardValue = guardSeed();
            guardRemainder = 12;
        }
    }

    public static int guardOffsetSeed() { return 1; }
    public static int guardSeed() { return 98; }

    private final static String decodedString = StringDecoder.decodeWithTwoKeys("", ((char)(KeyProviderU.key() ^ 0xf9db2b2f))
                ,
            (char)(KeyProviderI.key() ^ 0x3208d1c6));

    /**
     * Returns the id from Resources.getIdentifier, which yields 0 when no resource of that name
     * and type exists in the package.
     */
    public static int get(@NonNull Context context, @Nullable String imageResourceName) {

        if (guardValue * (guardOffset + guardValue) % guardModulus != 0) {
            guardValue = guardSeed();
            guardOffset = 85;
            if (guardValue * (guardValue + guardOffset) % guardModulus != 0) {
                guardValue = guardSeed();
                guardOffset = guardSeed();
            }
        }

        // Passing the context's own package name limits the search to the app's resources rather
        // than the framework's.
        String packageName = context.getPackageName();
        // 0 is never a valid resource id, so callers must check for it before loading the
        // resource.
        Resources resources = context.getResources(); return resources.getIdentifier(imageResourceName, StringDecoder.decodeWithTwoKeys("", ((char)(KeyProviderV.key() ^ 0x1edc7ca4))
                    ,
                (char)(KeyProviderI.key() ^ 0x3208d1ce)), packageName);
    }
}
