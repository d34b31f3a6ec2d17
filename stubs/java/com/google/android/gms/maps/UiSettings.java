/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), which no registry here serves:
 * a plain map model that keeps the camera and the markers the app adds, with no tiles drawn.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
