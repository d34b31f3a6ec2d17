/*
 * Builds a deregistration message in the SDK itself. Callers collect AAID and key ID pairs with
 * addAuthenticator, then buildRequestJsonForAppId wraps them in a single Dereg request and returns
 * it as the JSON array form of a UAF message.
 */
package com.qualevik.fido.client.sdk.dereg;

import com.google.gson.Gson;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Version;

import java.util.List;

/**
 * Builds the UAF deregistration message that the SDK sends itself when it resets keys.
 */
public class DeregistrationRequestBuilder {

    /**
     * Appends to the caller's list, so repeated calls gather the keys for one request.
     */
    public static void addAuthenticator(List<DeregisterAuthenticator> authenticators, String aaid, String keyId) {
        DeregisterAuthenticator authenticator = new DeregisterAuthenticator();
        authenticator.aaid = aaid;
        authenticator.keyID = keyId;
        authenticators.add(authenticator);
    }

    public static String buildRequestJsonForAppId(List<DeregisterAuthenticator> authenticators, String appId) {
        DeregistrationRequest request = new DeregistrationRequest();
        request.header = new OperationHeader();
        Version[] versions = SdkInstance.getInstance().getSupportedVersions();
        // Uses the first supported version, or 1.0 when none have been set.
        request.header.upv = versions == null || versions.length == 0 ? new Version(1, 0) : versions[0];
        request.header.op = Operation.Dereg;
        // A null App ID is sent as an empty string.
        request.header.appID = appId == null ? "" : appId;
        request.authenticators = authenticators.toArray(new DeregisterAuthenticator[0]);
        return new Gson().toJson(new DeregistrationRequest[] { request });
    }
}
