package com.qualevik.fido.client.sdk.init;

import android.content.Context;
import android.util.Base64;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.log.SdkLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks the licence given in the "com.qualevik.sdk.license" setting. A licence is
 * base64url(JSON payload) "." base64url(signature); the payload names the app package it is for
 * ("appId"), its expiry in epoch milliseconds ("expiry") and the AAIDs it licenses ("aaids"). It
 * is valid only when its signature verifies against the licensor's public key. That key is the
 * licensor's and is not part of this source tree, so no licence verifies here.
 */
public class LicenseChecker {

    /** The licensor's verification key: not held by this build. */
    private static final PublicKey LICENSOR_KEY = null;

    private final Context context;
    private final String license;
    private final Set<String> licensedAaids = new HashSet<>();
    private boolean verified;

    public LicenseChecker(Context context, String license) {
        this.context = context;
        this.license = license;
    }

    public Error check() {
        verified = false;
        licensedAaids.clear();
        if (license == null || license.isEmpty()) {
            SdkLog.error("No licence supplied.");
            return Error.LICENSE_NOT_VERIFIED;
        }
        try {
            String[] parts = license.split("\\.");
            if (parts.length != 2) {
                return Error.LICENSE_NOT_VERIFIED;
            }
            byte[] payload = Base64.decode(parts[0], Base64.URL_SAFE | Base64.NO_WRAP);
            byte[] signature = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP);
            if (LICENSOR_KEY == null) {
                SdkLog.error("The licence cannot be verified: no licensor key.");
                return Error.LICENSE_NOT_VERIFIED;
            }
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(LICENSOR_KEY);
            verifier.update(payload);
            if (!verifier.verify(signature)) {
                return Error.LICENSE_NOT_VERIFIED;
            }
            JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            if (!context.getPackageName().equals(json.optString("appId"))) {
                return Error.LICENSE_NOT_VERIFIED;
            }
            if (json.optLong("expiry", 0) < System.currentTimeMillis()) {
                return Error.LICENSE_EXPIRED;
            }
            JSONArray aaids = json.optJSONArray("aaids");
            for (int i = 0; aaids != null && i < aaids.length(); i++) {
                licensedAaids.add(aaids.getString(i));
            }
            verified = true;
            return Error.NO_ERROR;
        } catch (Exception e) {
            SdkLog.error("The licence could not be read: " + e);
            return Error.LICENSE_NOT_VERIFIED;
        }
    }

    /**
     * True only for an AAID that a verified licence names.
     */
    public boolean isLicensed(String aaid) {
        return verified && licensedAaids.contains(aaid);
    }
}
