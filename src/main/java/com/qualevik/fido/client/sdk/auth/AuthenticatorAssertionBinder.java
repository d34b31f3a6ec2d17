/*
 * Parses each base64url sign assertion in an authentication response into TLV entries and keys
 * them by the AAID found in those entries. It then attaches the matching entries to each operation
 * item and records each authenticator's AAID against its manager ID in a MidPreferenceStore.
 * Finally it passes the whole AAID map to the CandidateKeyProvider. Extensions are initialised
 * from the response header before any parsing.
 */
package com.qualevik.fido.client.sdk.auth;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorBindingStore;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;
import com.qualevik.fido.client.sdk.authMan.MidPreferenceStore;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.tlv.TlvInputStream;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvSet;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AuthenticatorAssertionBinder implements AuthOperationTask<AuthenticatorRecord> {

    private AuthenticatorBindingStore bindingStore = new MidPreferenceStore();
    private AuthenticationResponse authenticationResponse;
    private CandidateKeyProvider assertionListener;

    AuthenticatorAssertionBinder(
            @NonNull AuthenticationResponse authenticationResponse,
            @NonNull CandidateKeyProvider assertionListener
    ) {
        this.authenticationResponse = authenticationResponse;
        this.assertionListener = assertionListener;

    }

    @Override
    public void process(Collection<AuthOperationItem<AuthenticatorRecord>> operations) throws Exception {

        // Initialise configuration
        Extensions.initialise(authenticationResponse.header.exts);

        TlvParser tlvParser = new TlvParser();
        // Keyed by AAID string. If two assertions carry the same AAID, the later one replaces the
        // earlier.
        Map<String, AuthenticatorResponse> assertionsMap = new HashMap<>();

        int index = 0;
        for (AuthenticatorSignAssertion assertion : authenticationResponse.assertions) {

            SdkLog.info("Parse sign assertion index (" + index + "): " + assertion.assertion);

            TlvSet tlvSet = tlvParser.parse(new TlvInputStream(UafMessageUtils.decodeBase64URL(assertion.assertion)), false);
            // The AAID comes from the TLV entries inside the assertion itself. It is turned into a
            // String with the platform default charset, and that String must match the record's
            // AAID for the lookup below.
            byte[] aaidBytes = tlvSet.getEntries().get(TlvTag.TAG_AAID.value).value;
            assertionsMap.put(new String(aaidBytes), new AuthenticatorResponse(assertion, tlvSet.getEntries()));

            index += 1;
        }

        // Relies on every operation's AAID having a parsed assertion. The provider is notified
        // only after all operations have been bound.
        for (AuthOperationItem<AuthenticatorRecord> operation : operations) {

            // Bind tlv assertions to operation
            operation.tlvEntries = assertionsMap.get(operation.handle.getRecord().getAuthenticator().getAaid()).getEntries();

            SdkLog.info("Bind client authenticator on auth: " + operation.handle.getRecord().getAuthenticator().getAaid() + " to manager: "
                    + operation.handle.getManager().getId());
            // Persists which manager served this AAID so later lookups can find it.
            bindingStore.putMid(operation.handle.getRecord().getAuthenticator().getAaid(), operation.handle.getManager().getId());

        }

        // Notify that candidate assertions have been received
        assertionListener.registerAuthenticators(assertionsMap);

    }

}
