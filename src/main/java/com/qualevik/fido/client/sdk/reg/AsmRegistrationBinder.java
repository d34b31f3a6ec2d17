/*
 * Fills in every registration entry from one ASM register response. The Base64URL assertion is
 * decoded and TLV-parsed to get the key ID. The assertion, its scheme and the response extensions
 * are copied into a new registration assertion. The authenticator's AAID is then stored against
 * its manager's ID in a MidPreferenceStore.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorBindingStore;
import com.qualevik.fido.client.sdk.authMan.MidPreferenceStore;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegisterAsmResponse;
import com.qualevik.fido.client.sdk.tlv.TlvInputStream;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvSet;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.Collection;

/**
 * Attaches the ASM registration assertion and key ID to each registration entry.
 */
public class AsmRegistrationBinder implements AuthenticatorBinder<AuthenticatorRecord> {
	
	/**
	 * Gets one entry per bound registration entry, keyed by AAID.
	 */
	private AuthenticatorBindingStore binder;
	
	private RegisterAsmResponse response;
	
	AsmRegistrationBinder(RegisterAsmResponse response) {
		this.binder = new MidPreferenceStore();
		this.response = response;
	}

	@Override
	public void bind(Collection<RegistrationEntry<AuthenticatorRecord>> authPrivateData) throws Exception {
		
		for (RegistrationEntry<AuthenticatorRecord> privateData: authPrivateData) {

			// The same response assertion is decoded and parsed on every pass, so every entry in
			// the collection gets the same key ID and the same assertion data.
			TlvParser parser = new TlvParser();

			// Extract the key identifier
			TlvInputStream keyIdTlvStream = new TlvInputStream(
					UafMessageUtils.decodeBase64URL(response.responseData.assertion));

			TlvSet keyIdTlvSet = parser.parse(keyIdTlvStream, true);

			// If the parsed TLV set has no key ID tag, get returns null and reading value throws a
			// NullPointerException, which ends bind.
			privateData.keyId = keyIdTlvSet
					.getEntries().get(TlvTag.TAG_KEYID.value).value;
			
			// Attach the signed assertion message from the response
			AuthenticatorRegistrationAssertion assertion = new AuthenticatorRegistrationAssertion();
			assertion.assertion = response.responseData.assertion;
			assertion.assertionScheme = response.responseData.assertionScheme;
			assertion.exts = response.exts;

			privateData.assertion = assertion;

			// Bind this authenticator to the manager that created it
			SdkLog.info("Bind ASM authenticator on reg: " + privateData.handle.getRecord().getAuthenticator().getAaid() +
					" to manager: " + privateData.handle.getManager());

			binder.putMid(privateData.handle.getRecord().getAuthenticator().getAaid(), privateData.handle.getManager().getId());
		}
	}
}
