package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;

import java.util.List;

/**
 * Builds the registration response to a request: op, appID, serverData and upv are copied from
 * the request, header extensions come from the extension handler.
 */
public class RegistrationResponseFactory {

    public static RegistrationResponse create(RegistrationRequest req, String finalChallenge, List<AuthenticatorRegistrationAssertion> assertions) {
        RegistrationResponse response = new RegistrationResponse();
        response.header = new OperationHeader();
        response.header.op = req.header.op;
        response.header.appID = req.header.appID;
        response.header.serverData = req.header.serverData;
        response.header.upv = req.header.upv;
        response.header.exts = Extensions.getHandler().getExtensions();
        response.fcParams = finalChallenge;
        response.assertions = assertions.toArray(new AuthenticatorRegistrationAssertion[0]);
        return response;
    }

    /**
     * An ADoS capture message: the authenticator's registration data stands as the one assertion.
     */
    public static RegistrationResponse create(RegistrationRequest req, String finalChallenge, String registrationData) {
        AuthenticatorRegistrationAssertion assertion = new AuthenticatorRegistrationAssertion();
        assertion.assertionScheme = "UAFV1TLV";
        assertion.assertion = registrationData;
        return create(req, finalChallenge, java.util.Collections.singletonList(assertion));
    }
}
