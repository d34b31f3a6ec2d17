// Stand-in for an internal class of Firebase Crashlytics (com.google.firebase:firebase-crashlytics,
// not served by the registry) that OverlayActivity calls under its shrunk name: d() hands what
// Crashlytics has gathered to the stand-in's log, like FirebaseCrashlytics.log.
package com.google.firebase.crashlytics;

public final class i_2 {

    private i_2() {
    }

    public static void d() {
        FirebaseCrashlytics.getInstance().log("i_2.d");
    }
}
