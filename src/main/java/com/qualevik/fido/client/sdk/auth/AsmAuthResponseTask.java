/*
 * Turns an ASM's authenticate response into a UAF authentication response that holds one
 * assertion. It then passes that response, with the key provider, to AuthenticatorAssertionBinder
 * to fill in the given items.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmResponse;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.uaf.asm.AsmErrorMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds an ASM's authenticate response to its item: a failed status ends with the ASM's error,
 * otherwise its assertion is bound as a client's would be.
 */
public class AsmAuthResponseTask implements AuthenticatorResponseParser {

    private final AuthenticateAsmResponse response;
    private final CandidateKeyProvider keyProvider;

    public AsmAuthResponseTask(AuthenticateAsmResponse response, CandidateKeyProvider keyProvider) {
        this.response = response;
        this.keyProvider = keyProvider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void execute(List items) throws Exception {
        // A nonzero status, or missing response data, stops here with the ASM status mapped to an
        // Error. A zero status with null data also throws, in which case status 0 is what gets
        // mapped.
        if (response.statusCode != 0 || response.responseData == null) {
            throw new UafProcessingException(AsmErrorMapper.toError(response.statusCode));
        }
        AuthenticatorSignAssertion assertion = new AuthenticatorSignAssertion();
        assertion.assertionScheme = response.responseData.assertionScheme;
        assertion.assertion = response.responseData.assertion;

        // Only the header's extensions come from the ASM response; this method sets no other
        // header fields before handing it to the binder.
        AuthenticationResponse authenticationResponse = new AuthenticationResponse();
        authenticationResponse.header = new OperationHeader();
        authenticationResponse.header.exts = response.exts;
        authenticationResponse.assertions = new AuthenticatorSignAssertion[]{assertion};

        // The raw list is copied into a typed ArrayList, so the binder works on a new list while
        // the items in it are the same objects.
        new AuthenticatorAssertionBinder(authenticationResponse, keyProvider)
                .process(new ArrayList<AuthOperationItem<AuthenticatorRecord>>(items));
    }
}
