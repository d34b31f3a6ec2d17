/*
 * Builds an AuthenticationResponse from an AuthenticationRequest by copying its header op, appID,
 * serverData and upv, taking the extensions from the current extension handler, and storing the
 * final challenge as fcParams. One method wraps a single assertion in a one-element array and the
 * other copies a list of assertions into the array.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.model.OperationHeader;

import java.util.List;

/**
 * Utility class used when constructing authentication responses
 *
 */
public class AuthenticationResponseBuilder {

    public static AuthenticationResponse buildAuthenticationResponse(AuthenticationRequest req, String finalChallenge, AuthenticatorSignAssertion assertion) throws Exception {
        AuthenticationResponse response = new AuthenticationResponse();
        response.header = new OperationHeader();
        response.header.op = req.header.op;
        response.header.appID = req.header.appID;
        response.header.serverData = req.header.serverData;
        response.header.upv = req.header.upv;

        // The extensions come from the handler at build time, not from the request header.
        response.header.exts = Extensions.getHandler().getExtensions();
        response.fcParams = finalChallenge;
        response.assertions = new AuthenticatorSignAssertion[1];
        response.assertions[0] = assertion;

        return response;
    }

    /**
     * Unlike the single-assertion method, this one declares no checked exception.
     */
    public static AuthenticationResponse buildAuthenticationResponseList(AuthenticationRequest req, String finalChallenge, List<AuthenticatorSignAssertion> assertions) {
        AuthenticationResponse response = new AuthenticationResponse();
        response.header = new OperationHeader();
        response.header.op = req.header.op;
        response.header.appID = req.header.appID;
        response.header.serverData = req.header.serverData;
        response.header.upv = req.header.upv;

        response.header.exts = Extensions.getHandler().getExtensions();

        response.fcParams = finalChallenge;
        // The array keeps the list order; an empty list gives an empty assertions array.
        response.assertions = assertions.toArray(new AuthenticatorSignAssertion[assertions.size()]);

        return response;
    }

}
