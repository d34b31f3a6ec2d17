package com.qualevik.fido.client.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.SdkDatabase;
import com.qualevik.fido.client.sdk.policy.PolicyEngine;
import com.qualevik.fido.client.sdk.model.Version;

/**
 * Test fixture: the SDK state that a verified initialisation leaves (the licence check itself
 * stays in force and is not passed), shared by the FIDO tests.
 */
public final class VerifiedSdkState {

    /** A self-signed test certificate (DER, hex) standing for the app's signing certificate. */
    private static final String SIGNING_CERT =
            "3082018c30820131a003020102021440ae2e7d3517a5d2ec7d8caaea32ae104d261b43300a06082a8648ce3d04030230" +
            "1b3119301706035504030c104649444f2074657374207369676e6572301e170d3236313231363032303233355a170d33" +
            "36313231333032303233355a301b3119301706035504030c104649444f2074657374207369676e65723059301306072a" +
            "8648ce3d020106082a8648ce3d03010703420004cbabb6429b24859f0b544df185ed3c46b3904bd7fb8b0037f65dd618" +
            "06a4757b01d54faf124a524a3dcd4d01f55545529c88c8a23ccb58dff4a3ba7e9190112ea3533051301d0603551d0e04" +
            "160414eb70d2d5efa92ac50f2823ca2b22f09c34326241301f0603551d23041830168014eb70d2d5efa92ac50f2823ca" +
            "2b22f09c34326241300f0603551d130101ff040530030101ff300a06082a8648ce3d0403020349003046022100e249a9" +
            "1b8aefa6c1d7730a1b00e9c93e26d6da07f6ff09e8d0ea75c139947294022100ee5d17d12e250a8bfcb4dfc57fa4fa0f" +
            "a7018df702074ba039e5f56b5c73de08";

    private VerifiedSdkState() {
    }

    /** Installs the app with its signing certificate and sets up SdkInstance with an empty key database. */
    public static SdkDatabase setUp(Context context) {
        // The app's facet ID is derived from its signing certificate, which an installed app has.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = context.getPackageName();
        info.signatures = new android.content.pm.Signature[] { new android.content.pm.Signature(SIGNING_CERT) };
        shadowOf(context.getPackageManager()).installPackage(info);
        SdkInstance sdk = SdkInstance.getInstance();
        sdk.setContext(context);
        sdk.setSupportedVersions(new Version[] { new Version(1, 1), new Version(1, 0) });
        SdkDatabase database = new SdkDatabase(context);
        database.clear();
        sdk.setDatabase(database);
        PolicyEngine engine = new PolicyEngine();
        engine.setDatabase(database);
        sdk.setPolicyEngine(engine);
        return database;
    }
}
