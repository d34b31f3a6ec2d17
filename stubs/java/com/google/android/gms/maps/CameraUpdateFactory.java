/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), which no registry here serves:
 * a plain map model that keeps the camera and the markers the app adds, with no tiles drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
