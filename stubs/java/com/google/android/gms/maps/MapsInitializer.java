/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), which no registry here serves:
 * a plain map model that keeps the camera and the markers the app adds, with no tiles drawn.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to load: the stand-in needs no map services. */
    public static int initialize(Context context) {
        return 0;
    }
}
