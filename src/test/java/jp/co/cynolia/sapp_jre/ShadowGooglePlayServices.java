package jp.co.cynolia.sapp_jre;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for a device that has Google Play services (a device service): Robolectric's has none, so the
 * library's own check would stop the app's screens at its error dialog. Tests of the app's screens and the
 * start command name it in their @Config.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class ShadowGooglePlayServices {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
