package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;
import com.google.gson.JsonObject;

/**
 * The positional data collected since the app started the locator (IFidoSdk.startLocator): the
 * last fix from {@link LocationTracker}, returned as 'com.qualevik.sdk.response.location' (a json
 * object with latitude, longitude and time). Returns null while there is no fix.
 */
public class AuxiliaryExtensionHandler implements ExtensionHandler {

    @Override
    public Bundle handle(AuthOperationState state) {
        LocationTracker tracker = LocationTracker.getInstance();
        // Long.MIN_VALUE marks "no fix yet".
        if (tracker.getLocationTime() == Long.MIN_VALUE) {
            return null;
        }
        JsonObject location = new JsonObject();
        location.addProperty("latitude", tracker.getLatitude());
        location.addProperty("longitude", tracker.getLongitude());
        location.addProperty("time", tracker.getLocationTime());

        Bundle bundle = new Bundle();
        bundle.putString("com.qualevik.sdk.response.location", location.toString());
        return bundle;
    }
}
